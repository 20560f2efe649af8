/*
 * Checks two bitmap helpers on small generated images: the colour lookup in BitmapProcessing and
 * the down-scaling loader in BitmapLoader. The lookup table is built as an identity, so every
 * input colour should come back within rounding and with its alpha unchanged.
 */
package com.belbenix.mirroreffectsphotoeditor.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BitmapsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills the bitmap row by row with a stride of w, so index i lands at x = i % w and y = i / w.
     */
    private static Bitmap pixels(int w, int h, int... colors) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bm.setPixels(colors, 0, w, 0, 0, w, h);
        return bm;
    }

    /**
     * Alpha must match exactly; each colour channel may differ by 4, because the table holds 64
     * levels. For example, red 10 falls between levels 2 and 3, which map back to 8 and 12.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(expected >>> 24, actual >>> 24);
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 255, actual >> shift & 255, 4);
        }
    }

    @Test
    public void lookupThroughTheIdentityTableKeepsColoursAndAlpha() {
        // 64 tiles of 64 by 64: the tile index sets blue, x within a tile sets red and y sets
        // green, each scaling 0 to 63 onto 0 to 255.
        int[] table = new int[512 * 512];
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                int b = (y / 64) * 8 + x / 64;
                table[y * 512 + x] = 0xff000000 | (x % 64) * 255 / 63 << 16 | (y % 64) * 255 / 63 << 8 | b * 255 / 63;
            }
        }
        // The second pixel is half transparent, to check that alpha passes through the lookup.
        int[] colors = {0xff0a141e, 0x80ffffff, 0xff000000, 0xff7f3fc8};
        Bitmap out = BitmapProcessing.LookupImage(context, pixels(2, 2, colors), pixels(512, 512, table));
        for (int i = 0; i < 4; i++) {
            assertColor(colors[i], out.getPixel(i % 2, i / 2));
        }
    }

    @Test
    public void loadScalesDownByAPowerOfTwoToFit() throws Exception {
        File file = new File(context.getCacheDir(), "big.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // 400 by 300 into a 150 box: halving once gives 200 by 150, still too wide, and halving
        // twice gives 100 by 75.
        Bitmap fitted = BitmapLoader.load(context, new int[]{150, 150}, file.getPath());
        assertEquals(100, fitted.getWidth());
        assertEquals(75, fitted.getHeight());
        // A box larger than the image leaves it at full size.
        assertEquals(400, BitmapLoader.load(context, new int[]{1440, 1440}, file.getPath()).getWidth());
    }
}
