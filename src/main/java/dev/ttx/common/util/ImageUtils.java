package dev.ttx.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;

import dev.ttx.common.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap loading, scaling, rotating and saving.
 */
public final class ImageUtils {

    private static final int COMPRESS_QUALITY = 90;

    private ImageUtils() {
    }

    public interface OnImageGeneratedListeners {
        /**
         * destPath is the written file, or null when saving failed.
         */
        void onImageGenerated(String destPath);
    }

    /**
     * Null when the file is missing or not an image.
     */
    public static Bitmap getBitmapFromFilePath(Context context, File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Scales the bitmap to newHeightDp density-independent pixels high, keeping its aspect ratio.
     */
    public static Bitmap scaleDownBitmap(Context context, Bitmap bitmap, int newHeightDp) {
        if (bitmap == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int height = Math.max(1, Math.round(newHeightDp * density));
        int width = Math.max(1, Math.round(height * bitmap.getWidth() / (float) bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Returns a new bitmap turned clockwise by degrees.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to destPath, adding the format's extension when the path has none, creates
     * missing parent folders, lets the media scanner see the file, then calls the listener with the
     * written path. Throws when the file cannot be written; the listener is not called then.
     */
    public static void saveImageFile(Context context, String destPath, Bitmap bitmap, Bitmap.CompressFormat format,
                                     OnImageGeneratedListeners listener) throws IOException {
        String extension = getExtension(format);
        String path = destPath.toLowerCase().endsWith(extension) ? destPath : destPath + extension;

        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory " + parent.getPath());
        }
        try (OutputStream outputStream = new FileOutputStream(file)) {
            if (!bitmap.compress(format, COMPRESS_QUALITY, outputStream)) {
                throw new IOException("Cannot write image " + path);
            }
        }

        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        if (listener != null) {
            listener.onImageGenerated(path);
        }
    }

    private static String getExtension(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.PNG) {
            return AppConstant.EXTENSION_PNG;
        }
        if (format == Bitmap.CompressFormat.JPEG) {
            return AppConstant.EXTENSION_JPG;
        }
        return ".webp";
    }
}
