/*
 * Keeps one shared helper per files directory that makes empty photo files under files/images and
 * loads scaled copies of saved photos. getInstance creates the helper again whenever the context's
 * files directory differs from the one it was built with.
 */
package com.quavavia.newhirereporting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/**
 * Photo files of the submit-document screen, kept in the app's files/images folder, which the splash,
 * logout and the screens empty.
 */
public class ImageUtils {

    /**
     * Singleton, replaced rather than reused when the files directory changes.
     */
    private static ImageUtils instance;
    private final File imageFolder;

    private ImageUtils(Context context) {
        imageFolder = new File(context.getFilesDir(), "images");
    }

    public static synchronized ImageUtils getInstance(Context context) {
        // Comparing the parent of the images folder with the context's files directory rebuilds
        // the helper when a different context root is used, so files never land under a directory
        // that is stale.
        if (instance == null || !instance.imageFolder.getParentFile().equals(context.getFilesDir())) {
            instance = new ImageUtils(context);
        }
        return instance;
    }

    /**
     * A new empty file; null arguments take the defaults "IMG_", ".jpg" and files/images.
     */
    public File createImageFile(String prefix, String suffix, File directory) throws IOException {
        File folder = directory != null ? directory : imageFolder;
        // Creates the folder and its parents on first use; if it still isn't a directory
        // afterwards, an IOException is thrown instead of a file being made.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // createTempFile adds random digits between the prefix and the suffix and creates the file
        // empty on disk; a prefix shorter than three characters makes it throw
        // IllegalArgumentException.
        return File.createTempFile(prefix != null ? prefix : "IMG_", suffix != null ? suffix : ".jpg", folder);
    }

    /**
     * The image of file scaled to the given percentage of its width and height.
     */
    public Bitmap scaleImage(Context context, File file, int percent) {
        Bitmap original = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Integer math: a 4000x3000 photo at 25 percent becomes 1000x750, and Math.max keeps each
        // side at least 1 pixel when the percentage is very small.
        int width = Math.max(1, original.getWidth() * percent / 100);
        int height = Math.max(1, original.getHeight() * percent / 100);
        // Bilinear filtering is turned on for a smoother result; the full-size decode stays in
        // memory until it is garbage collected.
        return Bitmap.createScaledBitmap(original, width, height, true);
    }
}
