/*
 * Robolectric tests of the blur editor. Most open it with open() on a generated 200 x 100
 * checkerboard, keep an immutable copy of the loaded bitmap, then drive the editor with clicks,
 * synthetic one- and two-finger touch events and its value dialogs. Pixel checks go through
 * changed(), which counts the pixels that differ from that copy inside and outside an expected
 * rectangle, so a test proves both that an edit landed where it should and that nothing else
 * moved.
 */
package com.jalverix.blurimage.newfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalverix.blurimage.newfree.blurview.CustomGroup;
import com.jalverix.blurimage.newfree.dialog.DialogLoading;
import com.jalverix.blurimage.newfree.dialog.DialogValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityBlurTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityBlur activity;
    private CustomGroup group;
    private Bitmap original;

    /** Opens the editor on a 200 x 100 checkerboard, which the 320 x 470 screen fits to 320 x 160. */
    private void open() throws Exception {
        // The width limits the fit because 200 / 100 = 2 exceeds 320 / 470, so the height becomes
        // 100 * 320 / 200 = 160.
        Uri uri = Uri.fromFile(Screens.checkerboard(folder.getRoot(), 200, 100));
        activity = Robolectric.buildActivity(ActivityBlur.class, new Intent().setData(uri)).setup().get();
        group = activity.findViewById(R.id.ct);
        Screens.settleLoading();
        // copy() with isMutable false gives a separate bitmap, so later edits to the shown bitmap
        // cannot alter the reference every check compares against.
        original = group.getBmShow().copy(Bitmap.Config.ARGB_8888, false);
    }

    private static boolean blackOrWhite(int pixel) {
        return pixel == Color.BLACK || pixel == Color.WHITE;
    }

    /** How many pixels in [left, right) x [top, bottom) differ from the original, and how many outside. */
    private int[] changed(int left, int top, int right, int bottom) {
        Bitmap shown = group.getBmShow();
        int[] counts = new int[2];
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                if (shown.getPixel(x, y) != original.getPixel(x, y)) {
                    // Index 0 counts changes inside the half-open rectangle and index 1 counts
                    // those outside, so an edit confined to the rectangle leaves index 1 at zero.
                    counts[x >= left && x < right && y >= top && y < bottom ? 0 : 1]++;
                }
            }
        }
        return counts;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * xy holds groups of four values, finger 0's x and y then finger 1's, one group per event. The
     * first group presses both fingers, the middle groups move them, the last lifts finger 1, and
     * a final ACTION_UP lifts finger 0; with a single group no POINTER_UP is sent.
     */
    private void pinch(float... xy) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int step = 0; step < xy.length; step += 4) {
            for (int p = 0; p < 2; p++) {
                props[p] = new MotionEvent.PointerProperties();
                props[p].id = p;
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = xy[step + p * 2];
                coords[p].y = xy[step + p * 2 + 1];
            }
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN : step == xy.length - 4
                    ? MotionEvent.ACTION_POINTER_UP : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            // Pointer index 1 in the action bits marks finger 1 as the one going down or up, and
            // event times advance with the array offset so they keep increasing.
            group.dispatchTouchEvent(MotionEvent.obtain(t, t + step, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers about the centre of the view move apart; zooming starts at 280 px and ends at 560. */
    private void zoomTwice() {
        // Each group's midpoint is (160, 80), the centre of the 320 x 160 view, so the focus never
        // moves; the span grows 240, 280, 440, 560, and the repeated last group lifts finger 1
        // without moving it.
        pinch(40, 80, 280, 80, 20, 80, 300, 80, -60, 80, 380, 80, -120, 80, 440, 80, -120, 80, 440, 80);
    }

    @Test
    public void editorLoadsImageFittedToScreen() throws Exception {
        open();
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof DialogLoading);
        Bitmap shown = group.getBmShow();
        assertEquals(320, shown.getWidth());
        assertEquals(160, shown.getHeight());
        assertEquals(320, group.getWidth());
        assertEquals(160, group.getHeight());
        assertEquals(Color.BLACK, shown.getPixel(0, 0));
        assertEquals(Color.WHITE, shown.getPixel(8, 0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editorWithoutUsableUriFinishes() throws Exception {
        // With no data URI, the activity is already finishing once setup returns.
        activity = Robolectric.buildActivity(ActivityBlur.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());

        // An empty file is not a decodable image, so finishing is checked only after loading has
        // been allowed to settle.
        Uri unreadable = Uri.fromFile(folder.newFile("broken.png"));
        activity = Robolectric.buildActivity(ActivityBlur.class, new Intent().setData(unreadable)).setup().get();
        Screens.settleLoading();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void modeLabelsAreScaledOnceOnDenseScreens() {
        // On xhdpi the density is 2, so a size scaled once more in code would read twice the
        // dimension's pixel value.
        activity = Robolectric.buildActivity(ActivityBlur.class, new Intent()).setup().get();
        TextView label = (TextView) ((ViewGroup) activity.findViewById(R.id.lm_blur)).getChildAt(1);
        assertEquals(activity.getResources().getDimension(R.dimen.text_size), label.getTextSize(), 0.01f);
    }

    @Test
    public void blurAllShowsBlurredCopy() throws Exception {
        open();
        click(R.id.lm_blur);
        Bitmap shown = group.getBmShow();
        // Samples every 37 px along the middle row; averaging black and white squares gives a grey
        // near 128, and the band from 90 to 165 allows for uneven mixes at different positions.
        for (int x = 0; x < 320; x += 37) {
            int grey = Color.red(shown.getPixel(x, 80));
            assertTrue("pixel " + x + " is " + grey, grey > 90 && grey < 165);
        }
    }

    @Test
    public void fingerStrokeBlursOnlyUnderItAndHidesBars() throws Exception {
        open();
        View bottom = activity.findViewById(R.id.ll_mode);
        View top = activity.findViewById(R.id.rl_save);
        long t = SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 80, 0));
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.GONE, top.getVisibility());
        assertNotNull(bottom.getAnimation());
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 200, 80, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 200, 80, 0));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, top.getVisibility());

        // The stroke runs from x 100 to 200 at y 80, and the window reaches 20 px past it on every
        // side, so the brush must leave every pixel outside the window untouched.
        int[] counts = changed(80, 60, 221, 101);
        assertTrue(counts[0] > 2000);
        assertEquals(0, counts[1]);
        assertFalse(blackOrWhite(group.getBmShow().getPixel(150, 80)));
    }

    @Test
    public void eraserPutsOriginalBackAndTogglesOff() throws Exception {
        open();
        click(R.id.lm_blur);
        View eraser = activity.findViewById(R.id.lm_blur_eraser);
        click(R.id.lm_blur_eraser);
        // This colour marks the selected mode; move mode is checked the same way below.
        assertEquals(0x8179CEF5, ((ColorDrawable) eraser.getBackground()).getColor());
        Bitmap blurredAll = group.getBmShow();
        int blurred = blurredAll.getPixel(150, 80);
        Screens.stroke(group, 100, 80, 200, 80);
        int erased = group.getBmShow().getPixel(150, 80);
        int target = original.getPixel(150, 80);
        // The erased pixel's red must be closer to the original than the blurred pixel's red was,
        // by a margin of more than 30 levels.
        assertTrue(Math.abs(Color.red(erased) - Color.red(target)) < Math.abs(Color.red(blurred) - Color.red(target)) - 30);
        // (150, 10) lies 70 px above the stroke, so it keeps the blur-all result.
        assertEquals(blurredAll.getPixel(150, 10), group.getBmShow().getPixel(150, 10));

        click(R.id.lm_blur_eraser);
        assertTrue(eraser.getBackground() instanceof StateListDrawable);
        Screens.stroke(group, 100, 120, 200, 120);
        assertTrue(Color.red(group.getBmShow().getPixel(150, 120)) != Color.red(original.getPixel(150, 120)));
    }

    @Test
    public void pinchInMoveModeZoomsAndLaterStrokeLandsOnZoomedPart() throws Exception {
        open();
        click(R.id.lm_move);
        assertEquals(0x8179CEF5, ((ColorDrawable) activity.findViewById(R.id.lm_move).getBackground()).getColor());
        zoomTwice();
        click(R.id.lm_move);
        assertTrue(activity.findViewById(R.id.lm_move).getBackground() instanceof StateListDrawable);

        // At scale 2 with the image's top-left at (-160, -80), a view point maps to the image by
        // adding 160 and 80 and then halving, so this stroke covers image x 90 to 100 at y 50,
        // well inside the window.
        Screens.stroke(group, 20, 20, 40, 20);
        // Zoomed twice about the centre, the view shows [80, 240) x [40, 120) of the image.
        int[] counts = changed(80, 40, 240, 120);
        assertTrue(counts[0] > 100);
        assertEquals(0, counts[1]);
    }

    @Test
    public void panIsKeptInsideTheImage() throws Exception {
        open();
        click(R.id.lm_move);
        zoomTwice();
        // This drag would shift the image by (1840, 1920); the offset cannot rise above 0, so the
        // zoomed image stops with its top-left corner in the view's corner.
        Screens.stroke(group, 160, 80, 2000, 2000);
        click(R.id.lm_move);

        // At scale 2 and offset (0, 0), the stroke covers image x 5 to 15 at y 5, so its changes
        // fall within [0, 40) x [0, 30).
        Screens.stroke(group, 10, 10, 30, 10);
        int[] counts = changed(0, 0, 40, 30);
        assertTrue(counts[0] > 50);
        assertEquals(0, counts[1]);
    }

    @Test
    public void blurLevelDialogAppliesOnDoneOnly() throws Exception {
        open();
        click(R.id.lm_blur_size);
        DialogValue dialog = (DialogValue) ShadowDialog.getLatestDialog();
        assertEquals("Blur Lever", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        SeekBar bar = dialog.findViewById(R.id.sb_value);
        // Progress 24 stands for level 25, one above the raw value, which the Done step below
        // confirms when progress 0 gives level 1.
        assertEquals(24, bar.getProgress());
        bar.setProgress(25);
        assertEquals("25/25", ((TextView) dialog.findViewById(R.id.tv_value)).getText().toString());
        bar.setProgress(3);
        // Cancel discards the moved bar, so the level stays at 25.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(25, group.getBlurValue());

        click(R.id.lm_blur_size);
        dialog = (DialogValue) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_value)).setProgress(0);
        dialog.findViewById(R.id.tv_done).performClick();
        Screens.settleLoading();
        assertEquals(1, group.getBlurValue());
        // At level 1 the blurred copy is the image itself.
        click(R.id.lm_blur);
        assertTrue(group.getBmShow().sameAs(original));
    }

    @Test
    public void touchSizeDialogSetsStrokeWidth() throws Exception {
        open();
        click(R.id.lm_touch);
        DialogValue dialog = (DialogValue) ShadowDialog.getLatestDialog();
        assertEquals("Touch Size", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        SeekBar bar = dialog.findViewById(R.id.sb_value);
        // The bar runs from 0 to 160 while the label reaches 200, so the sizes shown are offset
        // from the raw progress, and Done copies the shown value into the group.
        assertEquals(160, bar.getMax());
        assertEquals(0, bar.getProgress());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.preview).getVisibility());
        bar.setProgress(160);
        assertEquals("200/200", ((TextView) dialog.findViewById(R.id.tv_value)).getText().toString());
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(200, group.getStroke());
    }

    @Test
    public void saveWritesShownImageAsPng() throws Exception {
        open();
        // A stroke first makes the shown image differ from the loaded one, so the saved file has
        // to reflect an edit.
        Screens.stroke(group, 100, 80, 200, 80);
        click(R.id.im_save);
        // Saving ends with a "Complete" toast; waiting for it ensures the file is written before
        // the folder is listed.
        Screens.settle(() -> "Complete".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Blur Image").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Blur\\d+\\.png"));
        // PNG is lossless, so the decoded file must match the shown bitmap pixel for pixel.
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(group.getBmShow()));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        open();
        click(R.id.im_back);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the positive button posted to the main looper before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
