/*
 * Resolves a Uri to a file path. File Uris give their path directly. Document Uris from the
 * external storage, downloads and media providers are mapped through their document id. Other
 * content Uris are queried for their data column, and null comes back when no path is found.
 */
package com.galnovex.uap.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** File path of a picked or captured file's Uri. */
public class ImageUriTool {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids read as "type:rest", e.g. "primary:DCIM/a.jpg" splits into primary and
            // DCIM/a.jpg.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the part after the colon is used, giving the storage directory plus
                // /DCIM/a.jpg in the example above.
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the path after its four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Other download ids must be numbers; a non-numeric id gives null.
                    Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, content, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // The id's type picks the media table, with images used for any other type. The
                // number after the colon then selects the row.
                Uri content = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, content, "_id=?", new String[]{split[1]});
            }
        }
        // Reached by content Uris that are not documents, or whose provider matched none of the
        // above.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            // Only the first row is read. No row, a missing column or a failed query all give
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
