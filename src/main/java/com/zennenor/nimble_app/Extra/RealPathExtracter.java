/*
 * Finds a file-system path for a Uri. getPath chooses a route by the Uri's scheme and the document
 * provider's authority, building paths itself where the document id holds them and otherwise
 * asking getDataColumn to query the ContentResolver for the "_data" column. Any route that comes
 * back null falls back to the Uri's own path, so the method returns a path whenever the Uri has
 * one.
 */
package com.zennenor.nimble_app.Extra;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a shared file:// or content:// Uri into a file-system path. Documents of the external
 * storage, downloads and media providers are mapped to their file; other content Uris are looked
 * up through the MediaStore "_data" column. When nothing is found the Uri's own path is returned.
 */
public class RealPathExtracter {

    public static String getPath(Context context, Uri uri) {
        String path = null;
        // A file Uri already carries its path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "volume:relative path" or "type:id"; for example
            // "primary:Download/a.pdf" splits into "primary" and "Download/a.pdf".
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // An id with no colon gives one part, so the relative part becomes "" and the path
                // ends at the root of the volume.
                String relative = split.length > 1 ? split[1] : "";
                // "primary:Download/a.pdf" becomes the external storage directory followed by
                // "/Download/a.pdf"; any other volume name is placed under "/storage/".
                if ("primary".equalsIgnoreCase(split[0]))
                    path = Environment.getExternalStorageDirectory() + "/" + relative;
                else
                    path = "/storage/" + split[0] + "/" + relative;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id holds the path directly, so the first four characters are dropped.
                // An id made only of digits is looked up as a public download with that number,
                // and any other id leaves the path null.
                if (docId.startsWith("raw:"))
                    path = docId.substring(4);
                else if (docId.matches("\\d+"))
                    path = getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // The type before the colon chooses the MediaStore table; for example "image:42"
                // searches the images table with _id = 42, and an unknown type searches the
                // general files table.
                Uri contentUri;
                if ("image".equals(split[0]))
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(split[0]))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(split[0]))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                else
                    contentUri = MediaStore.Files.getContentUri("external");
                path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // Fallback for every branch that found nothing.
        if (path == null)
            path = uri.getPath();
        return path;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the "_data" column is requested. Any exception from the query, for example a
            // refused permission, is printed and gives null.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                // getColumnIndex returns -1 when the provider has no "_data" column, and that case
                // also gives null.
                if (index >= 0)
                    return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on the return, on an exception
            // and when nothing was found.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
