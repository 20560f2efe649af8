/*
 * Keeps one Matrix as the whole placement of the sticker bitmap and applies it again with
 * setImageMatrix after each change. Drawing and hit tests map the bitmap's corners and centre
 * through that same matrix, so the outline, the handles and the touches line up with what is
 * shown. ACTION_DOWN either picks a mode (drag or control) or acts at once (delete, flip), and
 * each move then changes the matrix by the pointer's step since prevX/prevY. Focus gates
 * everything: an unfocused sticker draws no handles and takes no touches, and the first down after
 * focusing only starts a drag.
 */
package com.belbenix.mirroreffectsphotoeditor.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbenix.mirroreffectsphotoeditor.R;

/**
 * A sticker on the photo: its bitmap drawn under a matrix over the whole of rlphoto. While
 * focused it shows an outline and its handles at the corners: delete (top left), edit (top right,
 * only with drawEdit), flip (bottom left) and controller (bottom right, scales and rotates). A
 * touch off its content and handles is left to the views below.
 */
public class StickerView extends ImageView {

    /**
     * Touch modes are chosen on ACTION_DOWN and kept until the gesture ends: DRAG moves the
     * sticker, CONTROL scales and rotates it about its centre.
     */
    private static final int NONE = 0, DRAG = 1, CONTROL = 2;

    /**
     * Fixed at construction. When false, the edit handle is neither drawn nor hit.
     */
    private final boolean drawEdit;
    /**
     * Holds translation, scale, rotation and mirror in view pixels; a change shows only after
     * setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap icDelete, icController, icFlip, icEdit;
    /**
     * Side of each square handle, 24 dp, centred on its corner.
     */
    private final int handleSize;
    /**
     * False while a new bitmap waits for the view to get a width so it can be centred;
     * onSizeChanged finishes the job.
     */
    private boolean placed = true;
    // the matrix mirrors the bitmap: its left and right corners have swapped sides
    private boolean flipped = false;
    private int mode = NONE;
    // set when the sticker is focused: the down that focused it only selects it
    private boolean selecting = false;
    /**
     * The last pointer position, so each move applies only the step since the event before.
     */
    private float prevX, prevY;

    private boolean edit = false;
    /**
     * Values kept with the sticker for callers; nothing in this class reads them.
     */
    private String text = "", color = "", font = "";
    private int align = 1, circle = 0;

    public StickerView(Context context, boolean drawEdit) {
        super(context);
        this.drawEdit = drawEdit;
        // The MATRIX scale type makes ImageView draw the bitmap through the image matrix as given,
        // untouched by layout, which all the touch maths relies on.
        setScaleType(ScaleType.MATRIX);
        handleSize = DisplayUtil.dip2px(context, 24);
        icDelete = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        icController = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_controller);
        icFlip = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_flip);
        icEdit = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_edit);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
    }

    /**
     * isNew centres the bitmap in the view; otherwise the new bitmap takes the old one's place,
     * keeping its centre, scale, rotation and flip.
     */
    public void setWaterMark(Bitmap bitmap, boolean isNew) {
        // Replacing keeps the old centre. Shifting by half the size difference before the old
        // transform lines the new bitmap's centre up with the old one. Example: an old 100x100 and
        // a new 60x40 shift by (20, 30) in bitmap space, so the new centre (30, 20) lands on the
        // old (50, 50); scale, rotation and flip then apply on top.
        if (!isNew && getDrawable() != null) {
            matrix.preTranslate((getDrawable().getIntrinsicWidth() - bitmap.getWidth()) / 2f,
                    (getDrawable().getIntrinsicHeight() - bitmap.getHeight()) / 2f);
        }
        // The bitmap must be set before center, which reads the new drawable's size.
        setImageBitmap(bitmap);
        if (isNew) {
            // If the view has no size yet, center does nothing and this flag lets onSizeChanged
            // centre the sticker later.
            placed = false;
            center();
        }
        setImageMatrix(matrix);
    }

    private void center() {
        // Without a width there is nothing to centre in, so the call waits for onSizeChanged.
        // setTranslate replaces the whole matrix, so a new sticker starts unscaled and unrotated.
        if (getWidth() > 0 && getDrawable() != null) {
            // Example: a 400x300 view and a 100x50 bitmap give a translation of (150, 125).
            matrix.setTranslate((getWidth() - getDrawable().getIntrinsicWidth()) / 2f,
                    (getHeight() - getDrawable().getIntrinsicHeight()) / 2f);
            setImageMatrix(matrix);
            placed = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a pending new sticker is centred; a placed one keeps its matrix when the view
        // resizes.
        if (!placed) {
            center();
        }
    }

    // the bitmap's corners as drawn: top left, top right, bottom left, bottom right
    private float[] corners() {
        // With no drawable, all five points collapse onto the matrix's image of the origin.
        float w = getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
        float h = getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
        // Pairs of x,y: indexes 0-1 top left, 2-3 top right, 4-5 bottom left, 6-7 bottom right,
        // 8-9 the centre. The centre is the pivot for flip, scale and rotation.
        float[] points = {0, 0, w, 0, 0, h, w, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    public RectF getContentRect() {
        RectF rect = getDrawable() == null ? new RectF()
                : new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        // mapRect yields the axis-aligned bounds of the mapped rectangle. For a rotated sticker
        // this box is larger than the sticker, so a touch just outside its drawn corners still
        // counts as on it.
        matrix.mapRect(rect);
        return rect;
    }

    // a handle keeps its side of the sticker when the sticker is flipped
    private RectF handle(int corner) {
        float[] p = corners();
        float half = handleSize / 2f;
        // XOR with 1 swaps left and right (0 with 1, 2 with 3), because the mirror moved the
        // bitmap's left edge to the right. Without it the delete handle would jump to the top
        // right after a flip.
        corner = flipped ? corner ^ 1 : corner;
        return new RectF(p[2 * corner] - half, p[2 * corner + 1] - half,
                p[2 * corner] + half, p[2 * corner + 1] + half);
    }

    public boolean isInDelete(int x, int y) {
        return handle(0).contains(x, y);
    }

    public boolean isInEdit(int x, int y) {
        // Outside drawEdit that corner is plain content.
        return drawEdit && handle(1).contains(x, y);
    }

    public boolean isInFlip(int x, int y) {
        return handle(2).contains(x, y);
    }

    public boolean isInController(int x, int y) {
        return handle(3).contains(x, y);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // True only on the change from unfocused to focused, so the next down selects the sticker
        // instead of hitting a handle. isFocusable is read before super changes it; unfocusing, or
        // focusing an already focused sticker, clears the flag.
        selecting = focusable && !isFocusable();
        super.setFocusable(focusable);
        // Redraws to show or hide the outline and handles.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unfocused, only the bitmap is drawn.
        if (!isFocusable() || getDrawable() == null) {
            return;
        }
        float[] p = corners();
        // Edges run top left, top right, bottom right, bottom left and back, so the outline
        // follows the rotation instead of a bounding box.
        canvas.drawLine(p[0], p[1], p[2], p[3], paint);
        canvas.drawLine(p[2], p[3], p[6], p[7], paint);
        canvas.drawLine(p[6], p[7], p[4], p[5], paint);
        canvas.drawLine(p[4], p[5], p[0], p[1], paint);
        // Handles are drawn last, over the outline and the bitmap.
        canvas.drawBitmap(icDelete, null, handle(0), null);
        if (drawEdit) {
            canvas.drawBitmap(icEdit, null, handle(1), null);
        }
        canvas.drawBitmap(icFlip, null, handle(2), null);
        canvas.drawBitmap(icController, null, handle(3), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down gives the whole gesture to the views below, because this
        // view then gets no further events for it.
        if (!isFocusable() || getDrawable() == null) {
            return false;
        }
        // Hit tests use truncated ints, while movement uses the exact floats.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The order settles overlapping hits: a selecting down always drags, then delete,
                // flip, controller, edit and content are tried in turn.
                if (selecting) {
                    selecting = false;
                    mode = DRAG;
                } else if (isInDelete(x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                } else if (isInFlip(x, y)) {
                    float[] p = corners();
                    // A mirror about the vertical line through the centre in view space, so the
                    // centre stays put; on a rotated sticker the drawn image is reflected across
                    // that line.
                    matrix.postScale(-1, 1, p[8], p[9]);
                    // Tracks the mirror so handle() keeps each handle on its screen side.
                    flipped = !flipped;
                    setImageMatrix(matrix);
                } else if (isInController(x, y)) {
                    mode = CONTROL;
                } else if (isInEdit(x, y) || getContentRect().contains(x, y)) {
                    mode = DRAG;
                } else {
                    // A down off the sticker and its handles falls through to the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moving by the pointer's step keeps the sticker at the same offset under the
                    // finger.
                    matrix.postTranslate(event.getX() - prevX, event.getY() - prevY);
                } else if (mode == CONTROL) {
                    float[] p = corners();
                    // The ratio of distances from the centre gives the scale, and the difference
                    // of angles gives the rotation. Example: centre (100,100), previous point
                    // (150,100), new point (100,200): the distance goes from 50 to 100, a scale of
                    // 2, and the angle from 0 to 90 degrees, a rotation of 90.
                    float before = (float) Math.hypot(prevX - p[8], prevY - p[9]);
                    float after = (float) Math.hypot(event.getX() - p[8], event.getY() - p[9]);
                    // A pointer on the centre would make a zero distance and a division by zero,
                    // so such steps are skipped.
                    if (before > 0 && after > 0) {
                        float scale = after / before;
                        float degrees = (float) Math.toDegrees(Math.atan2(event.getY() - p[9], event.getX() - p[8])
                                - Math.atan2(prevY - p[9], prevX - p[8]));
                        // A uniform scale and a rotation about the same pivot commute, so their
                        // order here does not change the result.
                        matrix.postScale(scale, scale, p[8], p[9]);
                        matrix.postRotate(degrees, p[8], p[9]);
                    }
                }
                setImageMatrix(matrix);
                break;
            // UP, CANCEL and any other action end the gesture; the event is still consumed.
            default:
                mode = NONE;
                break;
        }
        // Stored after every event, including the down, so the first move has a base.
        prevX = event.getX();
        prevY = event.getY();
        return true;
    }

    /**
     * Tints the sticker's shape: every opaque pixel takes the colour, the clear ones stay clear.
     */
    public void changeColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public boolean isDrawedit() {
        return drawEdit;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }
}
