/*
 * Draws a circle and a polygon through a 100 by 100 FrameLayout, then checks that the hit test
 * rejects a far point and that the polygon's outline is closed. show() measures, lays out and
 * draws through the parent, so each shape goes through the same steps as on screen before its
 * state is read.
 */
package com.belbenix.mirroreffectsphotoeditor.others;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ShapesTest {

    /** Draws `shape` as a layout shows it: through its parent. */
    private static void show(View shape) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(shape, new FrameLayout.LayoutParams(100, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        parent.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void shownShapesDrawTheirOutlineAndHitRegion() {
        ShapeCircle circle = new ShapeCircle(RuntimeEnvironment.getApplication(), 100, 100);
        show(circle);
        // For this drawn circle, the call with these far-off arguments must report false.
        assertFalse(circle.checkPosition(0, 0, 500, 500));

        ShapePolygon triangle = new ShapePolygon(RuntimeEnvironment.getApplication(),
                new PointF[]{new PointF(10, 10), new PointF(90, 10), new PointF(50, 90)}, 100, 100);
        show(triangle);
        assertFalse(triangle.checkPosition(0, 0, 500, 500));
        // the outline runs from the last point back to the first
        assertEquals(80 + 2 * Math.hypot(40, 80), new PathMeasure(triangle.path, false).getLength(), 0.5);
    }
}
