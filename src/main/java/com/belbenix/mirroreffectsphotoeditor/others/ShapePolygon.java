/*
 * Layout that draws a dashed outline of the closed polygon through points and keeps it as a Region
 * for hit-testing. Points are in the view's own coordinates, and the Region is bounded to 0..width
 * by 0..height, so any part of the polygon outside that box cannot be hit. onDraw rebuilds the
 * path and region on every pass, so checkPosition needs the view to have drawn once. points must
 * hold at least one entry, since the path starts at points[0].
 */
package com.belbenix.mirroreffectsphotoeditor.others;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressLint("DrawAllocation")
public class ShapePolygon extends RelativeLayout implements BaseComponent {
    public Path path;
    public Region region;
    public Paint paint = new Paint();
    public PointF[] points;
    public int width, height;


    public ShapePolygon(Context context, PointF[] points, int width, int height) {
        super(context);
        this.points = points;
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
        // The path is closed, so the stroked outline also joins the last point to the first.
        path.moveTo(points[0].x, points[0].y);
        // Each later point adds an edge from the point before it, in array order.
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.close();
        region.setPath(path, new Region(0, 0, width, height));
        // Clipping before stroking keeps only the half of the 5-pixel stroke that lies inside the
        // polygon.
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
    }

    /**
     * Same test as the circle shape: the view origin (x, y) is subtracted from the screen point
     * before the region lookup.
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

    /**
     * getXE/getYE and getXEdge/getYEdge each return the view position truncated to int, so 12.7
     * becomes 12.
     */
    public int getXE() {
        return (int) getX();
    }

    public int getYE() {
        return (int) getY();
    }

    public int getXEdge() {
        return (int) getX();
    }

    public int getYEdge() {
        return (int) getY();
    }
}
