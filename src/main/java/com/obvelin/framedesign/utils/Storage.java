/*
 * Maps a Uri to a file path: a file Uri gives its path directly, a content Uri goes through a
 * one-column query, and any other scheme gives null.
 */
package com.obvelin.framedesign.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Storage {

    /**
     * Gives the file path of a file:// Uri, or the media store's DATA column of a content:// one.
     *
     * @return the path, or null when neither knows it.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // A null cursor, or one with no rows, falls through to null.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // A provider without the DATA column makes this throw.
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    // The finally block closes the cursor on the return above as well.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
