package com.galnovex.uap.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Opens a downloaded file in the app that handles its type. */
public class OpenFiles {
    /**
     * Keys are lowercase extensions without the dot, so "pdf" matches while ".pdf" or "PDF" does
     * not; every caller shares this one table.
     */
    private static final Map<String, String> types = new HashMap<>();

    /** Fills the extension → MIME table. */
    public static void setFileType(Context context) {
        // Later calls return at once, so the table is filled only on first use.
        if (!types.isEmpty()) {
            return;
        }
        String[][] table = {
                {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"pdf", "application/pdf"}, {"txt", "text/plain"}, {"html", "text/html"}, {"htm", "text/html"},
                {"zip", "application/zip"}, {"rar", "application/x-rar-compressed"},
                {"apk", "application/vnd.android.package-archive"},
                {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"amr", "audio/amr"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"avi", "video/x-msvideo"},
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}};
        for (String[] row : table) {
            types.put(row[0], row[1]);
        }
    }

    public static Intent getFileIntent(Context context, File file, String ext) {
        // ext must have the same form as the table keys; a miss falls through to MimeTypeMap.
        String type = types.get(ext);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the chosen app read the content URI made on API 24 and later.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getUri(context, file), type == null ? "*/*" : type);
        return intent;
    }

    /** A content URI through the app's FileProvider from API 24, a file URI before. */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority must equal the provider declared for the app, which is the package
            // name plus ".fileprovider"; a file outside the provider's configured paths makes
            // getUriForFile throw IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
