package com.belbenix.mirroreffectsphotoeditor.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapProcessing {

    private static final int TILE = 64;

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A mutable copy.
     */
    public static Bitmap createBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A mirrored copy: horizontal swaps left and right, vertical top and bottom.
     */
    public static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            int sy = vertical ? h - 1 - y : y;
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = src[sy * w + (horizontal ? w - 1 - x : x)];
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(dst, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Looks each pixel's colour up in a 512x512 table of 8x8 tiles of 64x64: blue picks the
     * tile, red the column in it, green the row. Alpha is kept.
     */
    public static Bitmap LookupImage(Context context, Bitmap photo, Bitmap table) {
        int w = photo.getWidth();
        int h = photo.getHeight();
        int size = 8 * TILE;
        int[] pixels = new int[w * h];
        int[] lut = new int[size * size];
        photo.getPixels(pixels, 0, w, 0, 0, w, h);
        table.getPixels(lut, 0, size, 0, 0, size, size);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = level(c >> 16);
            int g = level(c >> 8);
            int b = level(c);
            int x = (b % 8) * TILE + r;
            int y = (b / 8) * TILE + g;
            pixels[i] = (c & 0xff000000) | (lut[y * size + x] & 0x00ffffff);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // 0..255 to the nearest of the table's 64 levels
    private static int level(int channel) {
        return ((channel & 0xff) * (TILE - 1) + 127) / 255;
    }
}
