package com.belbenix.mirroreffectsphotoeditor.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down by a power of two so that they fit {maxWidth, maxHeight}.
 */
public class BitmapLoader {

    /**
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap load(Context context, int[] maxSize, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * The same from the app's assets; null when the asset is missing or cannot be decoded.
     */
    public static Bitmap loadFromAsset(Context context, int[] maxSize, String assetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            decodeAsset(context, assetPath, options);
            options.inSampleSize = sampleSize(options, maxSize);
            options.inJustDecodeBounds = false;
            return decodeAsset(context, assetPath, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decodeAsset(Context context, String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int[] maxSize) {
        int sample = 1;
        while (options.outWidth / sample > maxSize[0] || options.outHeight / sample > maxSize[1]) {
            sample *= 2;
        }
        return sample;
    }
}
