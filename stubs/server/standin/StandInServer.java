/*
 * Stand-in for the learning server (StaticDataList.URL) and the product server (StaticDataList.PROFAB_URL),
 * which also serve the course content and resource files. One HTTP server on 127.0.0.1 answers both, over
 * the seeded data in seed.json beside this file; the app's URL and PROFAB_URL both point at url().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server: reads each request (encrypted envelope, plain JSON, form or multipart), hands it to
 * {@link Store} and writes the reply in the same form; GET and HEAD of other paths serve files from
 * {@link Files}. Start with {@link #start(int)}, stop with {@link #stop()}.
 */
public class StandInServer {

    public static final String DEFAULT_SEED = "stubs/server/standin/seed.json";
    private static final byte[] WIRE_KEY = "NimbleWireKey-16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] WIRE_IV = "NimbleWireIV--16".getBytes(StandardCharsets.UTF_8);
    static final String ERROR = "Error occurred";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private StandInServer(int port, File seed) throws Exception {
        store = new Store(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 = a free one) over a fresh copy of stubs/server/standin/seed.json. */
    public static StandInServer start(int port) {
        return start(port, DEFAULT_SEED);
    }

    /** Starts on the port (0 = a free one) over a fresh copy of the given seed file. */
    public static StandInServer start(int port, String seedPath) {
        try {
            return new StandInServer(port, new File(seedPath));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last one-time code issued to the employee (also printed to the log), or null. */
    public String oneTimeCode(String employeeCode) {
        return store.oneTimeCode(employeeCode);
    }

    /**
     * Runs use on the server's live data (the seeded data as the calls so far have changed it), under the lock
     * the calls take: a test reads what the app stored, or changes the data as the server's administrators do
     * (withdraws a survey, an assessment).
     */
    public void data(java.util.function.Consumer<JSONObject> use) {
        store.data(use);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("Stand-in server at " + s.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------

    /** One request as the endpoints see it. */
    static final class Req {
        JSONObject in = new JSONObject();   // decrypted Data, the plain JSON body, or the form fields
        JSONArray table;                    // a plain top-level "Table" beside Data
        String base;                        // "http://<host>/" as the client addressed this server
        String fileName;                    // multipart file part
        byte[] file;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            java.net.URI uri = ex.getRequestURI();
            // "//api/..." (a base URL ending in "/" joined with "/api/...") parses as authority "api"
            String path = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                    + uri.getRawPath();
            path = path.replaceAll("/{2,}", "/");
            System.out.println(method + " " + path);
            byte[] body = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/";
            String lower = path.toLowerCase();
            if (lower.startsWith("/api/") || lower.startsWith("/webapi/") || lower.startsWith("/webservices/")) {
                api(ex, lower.substring(1), body, base);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                byte[] data = store.file(URLDecoder.decode(path.substring(1), "UTF-8"));
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, Files.contentType(path), data);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String endpoint, byte[] body, String base) throws Exception {
        Req r = new Req();
        r.base = base;
        boolean encrypted = false;
        JSONObject reply;
        try {
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String type = contentType.toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/form-data")) {
                multipart(r, body, contentType);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                r.in = form(new String(body, StandardCharsets.ISO_8859_1));
            } else if (text.trim().length() > 0) {
                JSONObject outer = new JSONObject(text);
                if (outer.has("Data")) {
                    encrypted = true;
                    r.in = new JSONObject(decrypt(outer.getString("Data")));
                    r.table = outer.optJSONArray("Table");
                } else {
                    r.in = outer;
                }
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                JSONObject q = form(query);
                for (java.util.Iterator<String> it = q.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!r.in.has(k)) r.in.put(k, q.get(k));
                }
            }
            if (encrypted) System.out.println("  " + r.in.toString().replaceAll("\"(MobileTokenKey|PassCode|OldPassCode|NewPassCode)\":\"[^\"]*\"", "\"$1\":\"*\""));
            reply = store.call(endpoint, r);
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", new JSONObject().put("Result", ERROR).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        } catch (Exception e) {
            System.out.println("  error: " + e);
            reply = new JSONObject().put("Result", ERROR);
        }
        String out = encrypted ? new JSONObject().put("Result", encrypt(reply.toString())).toString() : reply.toString();
        send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JSONObject form(String text) throws Exception {
        JSONObject o = new JSONObject();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            o.put(k, v);
        }
        return o;
    }

    /** multipart/form-data: text parts go to r.in, the part with a filename to r.fileName / r.file. */
    private static void multipart(Req r, byte[] body, String type) throws Exception {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new IllegalArgumentException("no boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before the delimiter
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (fileName != null) {
                r.fileName = fileName;
                r.file = data;
            } else if (name != null) {
                r.in.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // --- the app's wire encoding (DataSecurity.EncryptServerBody / DecryptServerResponce), mirrored ---

    static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(WIRE_KEY, "AES"), new IvParameterSpec(WIRE_IV));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(WIRE_KEY, "AES"), new IvParameterSpec(WIRE_IV));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt: " + e, e);
        }
    }
}
