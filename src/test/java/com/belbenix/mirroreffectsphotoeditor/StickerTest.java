/*
 * Drives the editor's sticker layer with real MotionEvents at points measured from the photo
 * container, so stickers and their corner handles are hit-tested as they would be on a device. The
 * screen is pinned to 320 by 640 dp, and the fixed coordinates depend on that: a new sticker's
 * content spans 80 to 240 on both axes. Stickers are StickerView children of rlphoto, with the
 * newest last. The shared RecyclerView rvselect switches between sticker thumbnails and colour
 * swatches. Text stickers come from the text panel (edtext and its option buttons), and a double
 * tap reopens one of them for editing.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbenix.mirroreffectsphotoeditor.adapters.ColorAdapter2;
import com.belbenix.mirroreffectsphotoeditor.others.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.belbenix.mirroreffectsphotoeditor.EditorFixture.idle;
import static com.belbenix.mirroreffectsphotoeditor.EditorFixture.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp")
public class StickerTest {

    private EditActivity editor;
    private ViewGroup photo;
    private RecyclerView list;

    @Before
    public void openPhoto() throws Exception {
        // Each test gets a fresh editor with a 300 by 200 photo.
        editor = EditorFixture.startEditor(EditorFixture.writePhoto(RuntimeEnvironment.getApplication().getCacheDir(), 300, 200));
        photo = (ViewGroup) editor.findViewById(R.id.rlphoto);
        list = (RecyclerView) editor.findViewById(R.id.rvselect);
    }

    /** A touch on the screen, at a point given in the coordinates of `view`. */
    private void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        // The view's offset in the window is added to x and y, because the activity dispatches in
        // window coordinates.
        view.getLocationInWindow(at);
        // Down time equals event time on every event, so a move is a single jump, not a gesture
        // spread over time.
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        // Dispatching through the activity lets whichever view is on top at that point receive the
        // touch.
        editor.dispatchTouchEvent(ev);
        ev.recycle();
        // Runs work posted by the touch handlers before the next event.
        idle();
    }

    private void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private StickerView lastSticker() {
        // Depends on nothing else being added to the photo container after the sticker.
        return (StickerView) photo.getChildAt(photo.getChildCount() - 1);
    }

    @Test
    public void stickerIsAddedFocusedMovedScaledFlippedAndDeleted() {
        editor.findViewById(R.id.icsticker).performClick();
        tapItem(list, 0);
        StickerView sticker = lastSticker();
        // The tag is the asset path of the tapped thumbnail, and image stickers have empty text.
        assertEquals("stickers/thumb_sticker_00001.png", sticker.getTag());
        assertEquals("", sticker.getText());
        // A 160-wide square centred at 160,160 in the 320-wide container.
        assertEquals(new RectF(80, 80, 240, 240), sticker.getContentRect());

        // A tap on the content gives the sticker focus, which the handles below need.
        tap(photo, 160, 160);
        assertTrue(sticker.isFocusable());
        // Dragging from 160,160 to 190,170 moves the content by the same 30,10.
        touch(photo, MotionEvent.ACTION_DOWN, 160, 160);
        touch(photo, MotionEvent.ACTION_MOVE, 190, 170);
        touch(photo, MotionEvent.ACTION_UP, 190, 170);
        assertEquals(new RectF(110, 90, 270, 250), sticker.getContentRect());

        // controller handle at the bottom right: half as far again from the centre, half the size again
        touch(photo, MotionEvent.ACTION_DOWN, 270, 250);
        // The drag starts 80,80 from the centre at 190,170 and ends 120,120 from it, a ratio of
        // 1.5, so the width goes from 160 to 240 while the centre stays put.
        touch(photo, MotionEvent.ACTION_MOVE, 310, 290);
        touch(photo, MotionEvent.ACTION_UP, 310, 290);
        RectF scaled = sticker.getContentRect();
        assertEquals(240, scaled.width(), 0.5);
        assertEquals(190, scaled.centerX(), 0.5);

        // Bottom-left is the flip handle; a negative x scale in the image matrix means the sticker
        // is mirrored.
        tap(photo, scaled.left, scaled.bottom); // flip handle
        float[] m = new float[9];
        sticker.getImageMatrix().getValues(m);
        assertTrue(m[Matrix.MSCALE_X] < 0);

        tap(photo, 0, 0); // off the sticker: focus goes
        assertFalse(sticker.isFocusable());
        tap(photo, scaled.left - 8, scaled.top - 8); // on the delete handle, off the content
        assertEquals(photo, sticker.getParent()); // handles act only while focused
        // A tap on the moved content gives focus back, so the corner tap that follows hits the
        // delete handle.
        tap(photo, 190, 170);
        tap(photo, scaled.left, scaled.top); // delete handle
        assertNull(sticker.getParent());
    }

    @Test
    public void alphabetStickerIsColouredFromItsEditHandle() {
        editor.findViewById(R.id.icabc).performClick();
        tapItem(list, 0);
        StickerView letter = lastSticker();
        assertEquals("texts/thumb_text_00001.png", letter.getTag());
        // An alphabet sticker gets the same 160-wide content as an image sticker.
        assertEquals(160, letter.getContentRect().width(), 0);
        tap(photo, 160, 160);
        tap(photo, 240, 80); // edit handle, top right
        assertTrue(list.getAdapter() instanceof ColorAdapter2);
        // findViewHolderForAdapterPosition returns only bound holders, so the list is scrolled and
        // idled first.
        list.scrollToPosition(17); // "#e60012"
        idle();
        tap(list.findViewHolderForAdapterPosition(17).itemView, 5, 5);
        // The colour is applied as a SRC_IN filter, which tints the letter's opaque pixels with
        // the swatch colour.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#e60012"), PorterDuff.Mode.SRC_IN), letter.getColorFilter());
    }

    private void typeText(String text) {
        // Opens the text panel; idling lets it show before the text is set.
        editor.findViewById(R.id.ictext).performClick();
        idle();
        ((EditText) editor.findViewById(R.id.edtext)).setText(text);
    }

    @Test
    public void textPanelMakesATextStickerWithItsSettings() {
        typeText("Hi");
        RecyclerView texts = (RecyclerView) editor.findViewById(R.id.rvtext);
        // In colour mode rvtext lists colours, and position 17 is the same entry the swatch test
        // picks.
        editor.findViewById(R.id.ivchangecolor).performClick();
        tapItem(texts, 17);
        // The same rvtext list switches to fonts in font mode.
        editor.findViewById(R.id.ivchangefont).performClick();
        tapItem(texts, 1);
        // Two clicks leave the sticker's align value at 3.
        editor.findViewById(R.id.ivalign).performClick();
        editor.findViewById(R.id.ivalign).performClick();
        editor.findViewById(R.id.ivcircle).performClick();
        // While the circle option is on, the random button does not respond.
        assertFalse(editor.findViewById(R.id.icrandom).isClickable());
        int before = photo.getChildCount();
        editor.findViewById(R.id.ivdone).performClick();
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.rltext).getVisibility());
        assertEquals(before + 1, photo.getChildCount());
        StickerView text = lastSticker();
        assertEquals("text", text.getTag());
        assertEquals("Hi", text.getText());
        assertEquals("#e60012", text.getColor());
        assertEquals("fonts/Roboto-Light.ttf", text.getFont());
        assertEquals(3, text.getAlign());
        assertEquals(1, text.getCircle());
        // The sticker's content is as wide as the afltext preview, so the sticker is made from
        // that preview.
        assertEquals(editor.findViewById(R.id.afltext).getWidth(), text.getContentRect().width(), 0);

        // Empty text: the preview is centred, and done adds no sticker.
        typeText("");
        assertEquals(Gravity.CENTER, ((TextView) editor.findViewById(R.id.afltext)).getGravity());
        editor.findViewById(R.id.ivdone).performClick();
        assertEquals(before + 1, photo.getChildCount());

        // Back closes the panel without adding a sticker and without closing the editor.
        typeText("Back");
        editor.findViewById(R.id.ivback).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.rltext).getVisibility());
        assertEquals(before + 1, photo.getChildCount());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void doubleTapReopensATextStickerAndDoneUpdatesIt() {
        typeText("Hi");
        editor.findViewById(R.id.ivdone).performClick();
        idle();
        int count = photo.getChildCount();
        StickerView text = lastSticker();
        RectF at = text.getContentRect();
        // Two quick taps on the centre make a double tap, which reopens the panel with the
        // sticker's text.
        tap(photo, at.centerX(), at.centerY());
        tap(photo, at.centerX(), at.centerY());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rltext).getVisibility());
        EditText edit = (EditText) editor.findViewById(R.id.edtext);
        assertEquals("Hi", edit.getText().toString());
        edit.setText("Yo");
        editor.findViewById(R.id.ivdone).performClick();
        // Done updates the reopened sticker in place and takes it out of edit mode.
        assertEquals(count, photo.getChildCount());
        assertEquals("Yo", text.getText());
        assertFalse(text.isEdit());

        tap(photo, at.centerX(), at.centerY());
        tap(photo, at.centerX(), at.centerY());
        edit.setText(""); // emptied: the sticker stays, and the next text is a new one
        editor.findViewById(R.id.ivdone).performClick();
        typeText("New");
        editor.findViewById(R.id.ivdone).performClick();
        // The empty done leaves "Yo" as it was, and the next text makes a new sticker.
        assertEquals(count + 1, photo.getChildCount());
        assertEquals("Yo", text.getText());
    }

    @Test
    public void oneTapFocusesTheTopStickerAndWorksNoHandle() {
        typeText("Hi");
        editor.findViewById(R.id.ivdone).performClick();
        typeText("Hi");
        editor.findViewById(R.id.ivdone).performClick();
        idle();
        // Both text stickers sit at the same spot, with the lower one second from last.
        StickerView lower = (StickerView) photo.getChildAt(photo.getChildCount() - 2);
        StickerView top = lastSticker();
        // Where stickers overlap, one tap focuses only the top one and leaves the panel closed.
        tap(photo, top.getContentRect().centerX(), top.getContentRect().centerY());
        assertTrue(top.isFocusable());
        assertFalse(lower.isFocusable());
        assertEquals(View.GONE, editor.findViewById(R.id.rltext).getVisibility());

        editor.findViewById(R.id.icsticker).performClick();
        tapItem(list, 0);
        StickerView sticker = lastSticker();
        // The new sticker is not focused yet, so a tap inside the delete corner focuses it instead
        // of deleting it.
        tap(photo, 84, 84); // on the content, within the delete handle
        assertEquals(photo, sticker.getParent());
        assertTrue(sticker.isFocusable());
        // Takes focus away, so the following tap in the flip corner refocuses rather than flips.
        tap(photo, 0, 0);
        tap(photo, 84, 236); // on the content, within the flip handle
        float[] m = new float[9];
        sticker.getImageMatrix().getValues(m);
        assertTrue(m[Matrix.MSCALE_X] > 0);
        assertTrue(sticker.isFocusable());
    }
}
