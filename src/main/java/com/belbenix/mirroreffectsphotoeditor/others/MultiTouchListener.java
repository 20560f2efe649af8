/*
 * Touch listener that drags its view along one axis and moves up to three other PhotoViews by the
 * same amount, each in the same or the opposite direction. The constructor fixes the axis from
 * type (1 horizontal, 2 vertical, 3 no dragging) and the allowed translation range from limit.
 * onTouch tracks one active pointer and turns finger motion into a delta, which adjustTranslation
 * applies to the view and, depending on the view's tag, to the linked PhotoViews. While dragging
 * is enabled, every event is also handed to the GestureDetector, and onTouch always returns true,
 * so the view consumes all touches.
 */
package com.belbenix.mirroreffectsphotoeditor.others;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {

    private final int INVALID_POINTER_ID = -1;
    /**
     * Open range for the dragged view's translation on its axis: a step is applied only if the
     * result is strictly above below and strictly below above. Both stay 0 unless type is 1 or 2.
     */
    private float above = 0, below = 0;
    private int type;
    private Context context;
    private float limit;
    private boolean isTranslateEnabled = true;
    private float mPrevX;
    private float mPrevY;
    /**
     * Id of the finger driving the drag, or INVALID_POINTER_ID while none is down.
     */
    private int mActivePointerId = INVALID_POINTER_ID;

    private GestureDetector mGestureDetector;

    private PhotoView photoview1, photoview2, photoview3;

    /**
     * Leaves type at 0 and the gesture detector null, so touches are consumed and pointers are
     * tracked, but nothing moves.
     */
    public MultiTouchListener() {
        super();
    }

    public MultiTouchListener(GestureDetector.SimpleOnGestureListener gestureListener,
                              Context context, int type, float limit, PhotoView pv1, PhotoView pv2, PhotoView pv3) {
        this.type = type;
        this.limit = limit;
        photoview1 = pv1;
        photoview2 = pv2;
        photoview3 = pv3;
        this.context = context;

        // For limit 100 the view may sit anywhere strictly between -200 and 0, so from a start of
        // 0 it can only be dragged toward negative values first.
        if (type == 1) { //horizontal
            below = (-2 * limit);
            above = 0;
        } else if (type == 2) { //vertical
            below = (-2 * limit);
            above = 0;
        }

        mGestureDetector = new GestureDetector(context, gestureListener);
        // Type 3 turns off the whole body of onTouch, which also keeps events away from the
        // gesture detector.
        if (type == 3) {
            isTranslateEnabled = false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x, y;

        if (isTranslateEnabled) {
            final int action = event.getAction();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Grab point in the view's own coordinates.
                    mPrevX = event.getX();
                    mPrevY = event.getY();
                    mActivePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Event coordinates are relative to the view, and each step moves the view, so
                    // x - mPrevX is the finger's offset from its grab point and mPrevX is not
                    // advanced here. Grab at x=50 and move the finger to x=60: the delta is 10,
                    // and after the view shifts by 10 the same finger reads x=50 again, giving a
                    // delta of 0.
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    // findPointerIndex gives -1 when the tracked pointer is gone or none is set,
                    // and then the move is skipped.
                    if (pointerIndex != -1) {
                        x = event.getX(pointerIndex);
                        y = event.getY(pointerIndex);
                        if (type == 1) //horizontal
                            adjustTranslation(view, x - mPrevX, 0);
                        else if (type == 2) //vertical
                            adjustTranslation(view, 0, y - mPrevY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Pulls the index of the lifted finger out of the action bits.
                    final int pointerIndex1 = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex1);
                    if (pointerId == mActivePointerId) {
                        // Hands the drag to the other finger: if index 0 lifts, index 1 takes
                        // over, and any other lifted index hands over to 0. Only the coordinate of
                        // the active axis is re-based.
                        final int newPointerIndex = pointerIndex1 == 0 ? 1 : 0;
                        if (type == 1) //horizontal
                            mPrevX = event.getX(newPointerIndex);
                        else if (type == 2) //vertical
                            mPrevY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
            }
            // The detector is null only with the no-argument constructor.
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }

    /**
     * Applies one drag step to the dragged view and, only if the range check passes, to the linked
     * PhotoViews; a rejected step moves nothing.
     */
    private void adjustTranslation(View view, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};
        // mapVectors runs the delta through the view's transform matrix; as a vector it ignores
        // translation but picks up any rotation or scale.
        view.getMatrix().mapVectors(deltaVector);
        if (type == 1) {
            // Steps are not clamped: at -198 with limit 100, a step of -5 would give -203, fails
            // the check and is dropped whole. The linked views get no range check of their own.
            if (view.getTranslationX() + deltaVector[0] > below && view.getTranslationX() + deltaVector[0] < above) {
                view.setTranslationX(view.getTranslationX() + deltaVector[0]);
                // The tag picks the sign pattern for photoview1, 2 and 3, and a minus moves that
                // view opposite to the drag. Tags 1 and 4 use (-, +, -), 2 uses (-, -, +), 3 uses
                // (+, -, -) and 5 moves all three with the drag; any other tag moves only the
                // dragged view.
                if (view.getTag().toString().equals("1")) {
                    if (photoview1 != null)
                        photoview1.setTranslationX(photoview1.getTranslationX() - deltaVector[0]);
                    if (photoview2 != null)
                        photoview2.setTranslationX(photoview2.getTranslationX() + deltaVector[0]);
                    if (photoview3 != null)
                        photoview3.setTranslationX(photoview3.getTranslationX() - deltaVector[0]);
                }
                if (view.getTag().toString().equals("2")) {
                    if (photoview1 != null)
                        photoview1.setTranslationX(photoview1.getTranslationX() - deltaVector[0]);
                    if (photoview2 != null)
                        photoview2.setTranslationX(photoview2.getTranslationX() - deltaVector[0]);
                    if (photoview3 != null)
                        photoview3.setTranslationX(photoview3.getTranslationX() + deltaVector[0]);
                }
                if (view.getTag().toString().equals("3")) {
                    if (photoview1 != null)
                        photoview1.setTranslationX(photoview1.getTranslationX() + deltaVector[0]);
                    if (photoview2 != null)
                        photoview2.setTranslationX(photoview2.getTranslationX() - deltaVector[0]);
                    if (photoview3 != null)
                        photoview3.setTranslationX(photoview3.getTranslationX() - deltaVector[0]);
                }
                if (view.getTag().toString().equals("4")) {
                    if (photoview1 != null)
                        photoview1.setTranslationX(photoview1.getTranslationX() - deltaVector[0]);
                    if (photoview2 != null)
                        photoview2.setTranslationX(photoview2.getTranslationX() + deltaVector[0]);
                    if (photoview3 != null)
                        photoview3.setTranslationX(photoview3.getTranslationX() - deltaVector[0]);
                }
                if (view.getTag().toString().equals("5")) {
                    if (photoview1 != null)
                        photoview1.setTranslationX(photoview1.getTranslationX() + deltaVector[0]);
                    if (photoview2 != null)
                        photoview2.setTranslationX(photoview2.getTranslationX() + deltaVector[0]);
                    if (photoview3 != null)
                        photoview3.setTranslationX(photoview3.getTranslationX() + deltaVector[0]);
                }
            }
        } else if (type == 2) {
            // Same rules as the horizontal branch, applied to translationY with the same tag sign
            // patterns.
            if (view.getTranslationY() + deltaVector[1] > below && view.getTranslationY() + deltaVector[1] < above) {
                view.setTranslationY(view.getTranslationY() + deltaVector[1]);
                if (view.getTag().toString().equals("1")) {
                    if (photoview1 != null)
                        photoview1.setTranslationY(photoview1.getTranslationY() - deltaVector[1]);
                    if (photoview2 != null)
                        photoview2.setTranslationY(photoview2.getTranslationY() + deltaVector[1]);
                    if (photoview3 != null)
                        photoview3.setTranslationY(photoview3.getTranslationY() - deltaVector[1]);
                }
                if (view.getTag().toString().equals("2")) {
                    if (photoview1 != null)
                        photoview1.setTranslationY(photoview1.getTranslationY() - deltaVector[1]);
                    if (photoview2 != null)
                        photoview2.setTranslationY(photoview2.getTranslationY() - deltaVector[1]);
                    if (photoview3 != null)
                        photoview3.setTranslationY(photoview3.getTranslationY() + deltaVector[1]);
                }
                if (view.getTag().toString().equals("3")) {
                    if (photoview1 != null)
                        photoview1.setTranslationY(photoview1.getTranslationY() + deltaVector[1]);
                    if (photoview2 != null)
                        photoview2.setTranslationY(photoview2.getTranslationY() - deltaVector[1]);
                    if (photoview3 != null)
                        photoview3.setTranslationY(photoview3.getTranslationY() - deltaVector[1]);
                }
                if (view.getTag().toString().equals("4")) {
                    if (photoview1 != null)
                        photoview1.setTranslationY(photoview1.getTranslationY() - deltaVector[1]);
                    if (photoview2 != null)
                        photoview2.setTranslationY(photoview2.getTranslationY() + deltaVector[1]);
                    if (photoview3 != null)
                        photoview3.setTranslationY(photoview3.getTranslationY() - deltaVector[1]);
                }
                if (view.getTag().toString().equals("5")) {
                    if (photoview1 != null)
                        photoview1.setTranslationY(photoview1.getTranslationY() + deltaVector[1]);
                    if (photoview2 != null)
                        photoview2.setTranslationY(photoview2.getTranslationY() + deltaVector[1]);
                    if (photoview3 != null)
                        photoview3.setTranslationY(photoview3.getTranslationY() + deltaVector[1]);
                }
            }
        }
    }
}
