/*
 * Exercises widgets without an app screen. It covers keypad keys reaching a JalrevexKeyListener,
 * the crop mask's drag limits, Back handling and a speech network error, the affine crop's output
 * size, and ConfirmDialog's buttons. layOut measures, lays out and draws a view into a bitmap,
 * because the crop mask sets itself up on its first draw. settle moves the main looper forward, so
 * posted work finishes before the checks.
 */
package com.jalrevex.math.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.jalrevex.math.activities.AboutActivity;
import com.jalrevex.math.activities.JalreVexBaseActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * A plain resumed Activity serves as the context for widgets that need no particular host.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * EXACTLY specs force the given size, and the draw into a bitmap of that size runs the view's
	 * first-draw setup.
	 */
	private static void layOut(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Thirty steps of 20 ms move the main looper 600 ms forward.
	 */
	private static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Down and event times are the same; coordinates are in the view's own space, since the event
	 * goes straight to it.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void keypadKeysReachTheListenerAsText() {
		MathKeypad keypad = new MathKeypad(activity, null);
		LayoutInflater.from(activity).inflate(R.layout.math_keypad, keypad, true);
		// The width is set before populateKeys, and with 1080 the first row holds 10 keys.
		keypad.setScreenWidth(1080);
		keypad.populateKeys();
		LinearLayout rows = (LinearLayout) keypad.findViewById(R.id.button_container);
		// Row 3 key 0 is "sin", row 1 key 7 is "1/2" and row 2 key 1 is the square root sign.
		View sin = ((LinearLayout) rows.getChildAt(3)).getChildAt(0);
		View oneHalf = ((LinearLayout) rows.getChildAt(1)).getChildAt(7);
		View sqrt = ((LinearLayout) rows.getChildAt(2)).getChildAt(1);

		sin.performClick(); // no listener yet: dropped
		List<String> keys = new ArrayList<String>();
		keypad.setOnJalrevexKeyListener(keys::add);
		sin.performClick();
		oneHalf.performClick();
		sqrt.performClick();
		assertEquals(List.of("sin", "1/2", "\u221a"), keys);
		assertEquals(10, ((LinearLayout) rows.getChildAt(0)).getChildCount());
	}

	@Test
	public void cropMaskDragsHandlesInsideTheImageAndKeepsItsMinimumSize() {
		ImageCropMaskView mask = new ImageCropMaskView(activity);
		mask.setSrcImage(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		layOut(mask, 800, 480);
		settle();
		float right = mask.getCropLeft() + mask.getCropWidth();

		// the right edge's handle (index 3) moves the right edge only
		float midY = mask.getCropTop() + mask.getCropHeight() / 2f;
		touch(mask, MotionEvent.ACTION_DOWN, right, midY);
		touch(mask, MotionEvent.ACTION_MOVE, right - 50, midY);
		// The right edge follows the 50-pixel drag to within 1 pixel.
		assertEquals(right - 50, mask.getCropLeft() + mask.getCropWidth(), 1);

		// dragged left step by step, the edge stops once the rect is at its minimum width
		for (float x = right - 150; x > -500; x -= 100) {
			touch(mask, MotionEvent.ACTION_MOVE, x, midY);
		}
		// Each step moves 100 pixels, so the width stops within 100 of minCropWidth and never
		// above it.
		assertTrue(mask.getCropWidth() > ImageCropMaskView.minCropWidth - 100);
		assertTrue(mask.getCropWidth() <= ImageCropMaskView.minCropWidth);

		// dragged far past the image, the edge stops at the image's edge
		touch(mask, MotionEvent.ACTION_MOVE, right + 2000, midY);
		// The mask and the image are both 800 wide, so the right edge stops at exactly 800.
		assertEquals(800, mask.getCropLeft() + mask.getCropWidth());

		// handles placed before the first draw: the draw still sets the mask up as it sets up another
		ImageCropMaskView early = new ImageCropMaskView(activity), plain = new ImageCropMaskView(activity);
		early.setSrcImage(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		plain.setSrcImage(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		// updateHandles runs before any layout or draw, when the view has no size yet.
		early.updateHandles();
		layOut(early, 800, 480);
		layOut(plain, 800, 480);
		// Joining both values into one string compares left and width in a single assertion.
		assertEquals(plain.getCropLeft() + "," + plain.getCropWidth(), early.getCropLeft() + "," + early.getCropWidth());
	}

	@Test
	public void backRunsOncePerPressAndANetworkErrorReachesTheSpeechListener() {
		ImeInceptedRelativeLayout layout = new ImeInceptedRelativeLayout(activity, null);
		List<String> calls = new ArrayList<String>();
		layout.setImeBackPressListener(() -> calls.add("back"));
		// A press brings a down and an up event, and the listener runs once, not once per event.
		layout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		layout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("back"), calls);

		JalreVexBaseActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
		SpeechVolumeImageView speech = new SpeechVolumeImageView(host, null);
		// A bare TextView serves as the hint view that tips are written to.
		speech.attach(host, new TextView(host));
		speech.setOnSpeechFinishListener(new SpeechFinishListener() {
			public void onResult(String text) {
				calls.add(text);
			}

			public void onError(String error) {
				calls.add(error);
			}
		});
		speech.startListening(); // the session is listening when the network fails
		// Error code 20001 during listening must reach onError as the network message.
		new SpeechVolumeRecognizerListener(speech).onError(20001, "network");
		assertEquals(List.of("back", "网络不给力，请重新录入"), calls);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void affineCropOfAShapeOnAndPastAPictureOfAnotherShapeReturnsABitmapOfTheSourcesSize() {
		ImageAffineTransformView affine = new ImageAffineTransformView(activity);
		// Fitted to the 320-wide view, the 900x320 picture scales by 320/900, about 0.356, to
		// about 114 high; centred in 470 it spans y 178 to 292.
		affine.setSrcImage(Bitmap.createBitmap(900, 320, Bitmap.Config.ARGB_8888));
		layOut(affine, 320, 470);
		settle();
		// the picture stands from y 178 to 292: a shape on it, then one with a corner past it
		for (float bottom : new float[] { 290, 300 }) {
			// Corners run clockwise from the top-left; the bottom-right y of 290 lies on the
			// picture and 300 lies past its bottom at 292.
			float[] corners = { 2, 181, 319, 181, 319, bottom, 2, 290 };
			for (int i = 0; i < 4; i++) {
				affine.shape.getVertex(i).set(corners[i * 2], corners[i * 2 + 1]);
			}
			Bitmap cropped = affine.cropBitmap();
			// The crop keeps the source's 900x320 size whether or not a corner lies past the
			// picture.
			assertEquals(900, cropped.getWidth());
			assertEquals(320, cropped.getHeight());
		}
	}

	@Test
	public void confirmDialogButtonsCallTheirCallbacksAndClose() {
		List<String> calls = new ArrayList<String>();
		ConfirmDialog dialog = new ConfirmDialog(activity, DialogStyle.OK_CANCEL, "提示", "确认？",
				new ConfirmDialog.OnButtonClickListener() {
					public void onOkClick() {
						calls.add("ok");
					}

					public void onCancelClick() {
						calls.add("cancel");
					}
				});
		// The OK label comes from a string resource, checked at the end to read "删除".
		dialog.setOkText(R.string.delete);
		dialog.show();
		dialog.findViewById(R.id.dialog_ok).performClick();
		// OK closes the dialog, so it is shown again before Cancel is clicked.
		assertFalse(dialog.isShowing());
		dialog.show();
		dialog.findViewById(R.id.dialog_cancel).performClick();
		// Each button called only its own callback, in click order.
		assertEquals(List.of("ok", "cancel"), calls);
		assertEquals("删除", ((android.widget.Button) dialog.findViewById(R.id.dialog_ok)).getText().toString());
	}
}
