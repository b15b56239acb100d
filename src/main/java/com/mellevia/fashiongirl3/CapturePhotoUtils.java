package com.mellevia.fashiongirl3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Puts pictures into the gallery.
 */
public class CapturePhotoUtils {

    /**
     * Inserts the bitmap into MediaStore's external images and returns the new entry's uri, or
     * null when any step fails. A half-made entry is removed.
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        // Each entry is stored as a PNG, whatever the bitmap held.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

        Uri url = null;
        try {
            // An insert that returns null also ends in the catch, with nothing to delete, so the
            // caller gets null.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream imageOut = cr.openOutputStream(url);
            try {
                source.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
            } finally {
                // The stream is closed even when compress throws, before the entry is deleted.
                imageOut.close();
            }
        } catch (Exception e) {
            if (url != null) {
                // Drops the gallery entry made before the failure, so no empty picture is left
                // behind.
                cr.delete(url, null, null);
            }
            return null;
        }
        return url.toString();
    }
}
