/*
 * Layout that draws a dashed circular outline and keeps the circle as a Region for hit-testing
 * touch points. The paint is set up once in the constructor; onDraw rebuilds the path and region
 * from width and height on every pass, clips the canvas to the circle and strokes it.
 * checkPosition reads that region, so the view must have drawn once before it is called.
 */
package com.belbenix.mirroreffectsphotoeditor.others;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressLint("DrawAllocation")
public class ShapeCircle extends RelativeLayout implements BaseComponent {
    public Path path;
    public Region region;
    public Paint paint = new Paint();
    public int width, height;


    public ShapeCircle(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        paint.setColor(Color.parseColor("#1da4f7"));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // A layout group skips onDraw unless told otherwise; the outline and region come from it.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        region = new Region();
        path = new Path();
        // Integer division sets centre and radius: width 301 and height 200 give centre (150, 100)
        // and radius 130. The radius depends on width only.
        path.addCircle(width / 2, height / 2, (width / 2) - 20, Path.Direction.CW);
        region.setPath(path, new Region(0, 0, width, height));
        // Clipping before stroking keeps only the half of the 5-pixel stroke that lies inside the
        // circle.
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
    }

    /**
     * Converts the screen point (posx, posy) to view-local coordinates by subtracting the view
     * origin (x, y): origin (100, 50) with touch (250, 150) tests the local point (150, 100).
     */
    public Boolean checkPosition(int x, int y, int posx, int posy) {
        if (region.contains(posx - x, posy - y)) {
            return true;
        }
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setXY(int x, int y) {
        setX(x);
        setY(y);
    }

    public int getXEdge() {
        return (int) getX();
    }

    public int getYEdge() {
        return (int) getY();
    }
}
