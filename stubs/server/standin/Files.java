/*
 * Stand-in for the content files of the learning and product servers: course zips, resource files,
 * images. Part of the stand-in server in stubs/server/standin.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Makes small files of their type: a zip from a course folder, a PDF, a Word (RTF) text, MP3, MP4, images. */
final class Files {

    private static final long ZIP_TIME = 1735732800000L; // fixed entry time: the same zip, byte for byte, on every start

    private Files() {
    }

    static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    static String contentType(String name) {
        switch (ext(name)) {
            case "zip": return "application/zip";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "txt": return "text/plain";
            default: return "application/octet-stream";
        }
    }

    /** A file of the type its name says, showing the title; null for a type this server can't make. */
    static byte[] make(String name, String title) throws IOException {
        switch (ext(name)) {
            case "pdf": return pdf(title);
            case "doc": return ("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\f0\\fs28 " + rtf(title)
                    + "\\par\\fs22 Document served by the stand-in server.\\par}").getBytes(StandardCharsets.US_ASCII);
            case "mp3": return mp3();
            case "mp4": return mp4();
            case "jpg": case "jpeg": return image("jpg", title);
            case "png": return image("png", title);
            case "txt": return (title + "\n").getBytes(StandardCharsets.UTF_8);
            default: return null;
        }
    }

    /** A zip (stored entries, no data descriptors) of every file under the folder, paths relative to it. */
    static byte[] zip(File folder) throws IOException {
        Path root = folder.toPath();
        List<Path> files;
        try (Stream<Path> s = java.nio.file.Files.walk(root)) {
            files = s.filter(java.nio.file.Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        if (files.isEmpty()) throw new IOException("empty course folder " + folder);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path p : files) {
                byte[] data = java.nio.file.Files.readAllBytes(p);
                ZipEntry e = new ZipEntry(root.relativize(p).toString().replace(File.separatorChar, '/'));
                CRC32 crc = new CRC32();
                crc.update(data);
                e.setMethod(ZipEntry.STORED);
                e.setSize(data.length);
                e.setCompressedSize(data.length);
                e.setCrc(crc.getValue());
                e.setTime(ZIP_TIME);
                zip.putNextEntry(e);
                zip.write(data);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A one-page PDF 1.4 with the title as text, with a correct cross-reference table. */
    static byte[] pdf(String title) {
        String text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String rtf(String s) {
        return s.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}");
    }

    /** One second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono), after an ID3v2 header. */
    static byte[] mp3() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] id3 = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0};
        out.write(id3, 0, id3.length);
        for (int i = 0; i < 38; i++) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xC4;
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** An ISO base media file: ftyp, an empty free box and an empty mdat. */
    static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", new byte[]{'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        box(out, "free", new byte[0]);
        box(out, "mdat", new byte[0]);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] payload) {
        int size = 8 + payload.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(payload, 0, payload.length);
    }

    /** A 64x64 picture in two colours picked from the title. */
    static byte[] image(String format, String title) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color a = new Color(Math.abs(title.hashCode()) % 0xFFFFFF);
        Color b = a.darker();
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++) img.setRGB(x, y, ((x / 16 + y / 16) % 2 == 0 ? a : b).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, format, out)) throw new IOException("no image writer for " + format);
        return out.toByteArray();
    }
}
