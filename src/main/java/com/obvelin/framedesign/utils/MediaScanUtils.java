/*
 * Wraps MediaScannerConnection.scanFile for one path, passing no MIME type and no callback, so it
 * returns without waiting.
 */
package com.obvelin.framedesign.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanUtils {

    /**
     * Hands the file to the media scanner, so that the gallery lists it.
     */
    public static void scanAndAddFiles(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
