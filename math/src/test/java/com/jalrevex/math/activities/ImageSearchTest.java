/*
 * Robolectric tests of the photo search path, in native graphics mode so that bitmaps really
 * decode and draw. A photo enters through the gallery or the camera on the capture screen, goes to
 * ImageCropActivity, is recognised, and becomes a ResultActivity search plus a history entry. Test
 * photos are made with AWT: black text on white, written to temporary JPEG files. Each cropper
 * test goes through pick before touching the cropper, because pick dismisses the first-use guide
 * and draws the window once. Refused recognition, non-image files and the camera sensor's lifetime
 * are covered as well.
 */
package com.jalrevex.math.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.jalrevex.math.R;
import com.jalrevex.math.Screens;
import com.jalrevex.math.persistence.SearchHistoryStore;
import com.jalrevex.math.widgets.ImageAffineTransformView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSearchTest {

	/**
	 * The application context used for intents and system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		Screens.server();
	}

	/** A photo: white paper with a line of printed text (none for an empty text). */
	private static File photo(String text) throws Exception {
		// Defaults are 1000 by 600 pixels with a 44-point font.
		return photo(text, 1000, 600, 44);
	}

	private static File photo(String text, int width, int height, int fontSize) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.setFont(new Font("DejaVu Sans", Font.PLAIN, fontSize));
		// The text baseline sits at 30% of the width and 55% of the height, for example (300, 330)
		// on 1000 by 600. An empty text draws nothing, which leaves a blank page.
		g.drawString(text, width * 3 / 10, height * 11 / 20);
		// createTempFile gives each photo its own path.
		File file = File.createTempFile("photo", ".jpg");
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** Picks the photo from the gallery on the capture screen; the cropper opens with it, drawn once. */
	private ImageCropActivity pick(JYCaptureActivity capture, File photo) throws Exception {
		capture.findViewById(R.id.btn_gallery).performClick();
		// The gallery button starts a GET_CONTENT picker. The test plays the picker's answer back
		// as a file Uri.
		Intent pickIntent = shadowOf(capture).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
		shadowOf(capture).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// After that answer the capture screen starts the cropper, and Screens.start launches that
		// intent.
		ImageCropActivity crop = Screens.start(shadowOf(capture).getNextStartedActivity());
		// the first use shows the guide over the mask until its OK
		assertEquals(View.VISIBLE, crop.firstGuideTips.getVisibility());
		crop.findViewById(R.id.guide_tips_ok).performClick();
		assertEquals(View.INVISIBLE, crop.firstGuideTips.getVisibility());
		View root = crop.getWindow().getDecorView();
		// Draws the whole decor view once into a bitmap of its own size, so the cropper's drawing
		// code has run before any button is pressed.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		// Lets work posted by the draw and the guide run before the cropper is handed back.
		Screens.settle(200);
		return crop;
	}

	@Test
	public void aPickedPhotoIsCroppedRecognisedAndSearched() throws Exception {
		JYCaptureActivity capture = Screens.start(new Intent(app, JYCaptureActivity.class));
		ImageCropActivity crop = pick(capture, photo("2x+3=7"));
		crop.findViewById(R.id.btn_done).performClick();
		// Recognition does not finish within the click, so the test settles before looking for the
		// started activity.
		Screens.settle(300);
		Intent results = shadowOf(crop).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("2x+3=7", results.getStringExtra("search_key"));
		assertEquals(3, results.getIntExtra("search_data_type", 1));
		// Reads back one entry over the whole time range: the one this search just saved.
		SearchHistoryStore.Entry entry = SearchHistoryStore.getInstance().getEntries(0, Long.MAX_VALUE, 0, 1).get(0);
		assertEquals("2x+3=7", entry.content);
		// After a successful search both the cropper and the capture screen close.
		assertTrue(crop.isFinishing());
		assertTrue(capture.isFinishing());

		// the crop file: a JPEG whose shorter side is 480 px
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(entry.imagePath, size);
		// Only the bounds are decoded, because inJustDecodeBounds is set, to check the saved
		// crop's shorter side and its type.
		assertEquals(480, Math.min(size.outWidth, size.outHeight));
		assertEquals("image/jpeg", size.outMimeType);
	}

	/** Drags a corner of the straightening shape onto a point, by touch. */
	private static void dragCorner(ImageAffineTransformView view, int corner, float x, float y) throws Exception {
		// The view exposes no corner positions, so reflection reads its private shape field and
		// getVertex(int). Renaming either one breaks this helper.
		Field shapeField = ImageAffineTransformView.class.getDeclaredField("shape");
		shapeField.setAccessible(true);
		Object shape = shapeField.get(view);
		Method vertex = shape.getClass().getDeclaredMethod("getVertex", int.class);
		vertex.setAccessible(true);
		PointF from = (PointF) vertex.invoke(shape, corner);
		long now = SystemClock.uptimeMillis();
		// A down at the corner's current place, one move to the target and an up form a single
		// drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aPictureOfAnotherShapeThanTheScreenIsStraightenedRecognisedAndSearched() throws Exception {
		JYCaptureActivity capture = Screens.start(new Intent(app, JYCaptureActivity.class));
		ImageCropActivity crop = pick(capture, photo("2x+3=7", 900, 320, 24));
		// The corners of the 900 by 320 picture in its own coordinates, clockwise from top-left.
		// mapPoints rewrites them in place through the view's matrix, so each drag ends on the
		// picture's real corner.
		float[] corners = { 0, 0, 900, 0, 900, 320, 0, 320 };
		crop.affineView.getMatrix().mapPoints(corners);
		// Corner i takes the pair at indexes 2i and 2i + 1.
		for (int i = 0; i < 4; i++) {
			dragCorner(crop.affineView, i, corners[i * 2], corners[i * 2 + 1]);
		}
		crop.findViewById(R.id.btn_normalize).performClick();
		// The corners lie on the picture's edges, so straightening keeps its width of 900.
		assertEquals(900, crop.sourceBitmap.getWidth());
		crop.findViewById(R.id.btn_done).performClick();
		Screens.settle(300);
		assertEquals("2x+3=7", shadowOf(crop).getNextStartedActivity().getStringExtra("search_key"));
	}

	@Test
	public void aRefusedRecognitionShowsTheMessageAndAllowsAnotherTry() throws Exception {
		JYCaptureActivity capture = Screens.start(new Intent(app, JYCaptureActivity.class));
		// A blank photo, which recognition refuses.
		ImageCropActivity crop = pick(capture, photo(""));
		crop.findViewById(R.id.btn_done).performClick();
		Screens.settle(300);
		assertEquals("图片中没有识别到文字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(crop).getNextStartedActivity());
		// recognizeTask is null once a recognition ends and non-null while one runs, which is why
		// a second press can start a new one.
		assertNull(crop.recognizeTask);
		crop.findViewById(R.id.btn_done).performClick();
		assertNotNull(crop.recognizeTask);
		Screens.settle(300);
		assertNull(crop.recognizeTask);

		// a file that is no picture closes the cropper
		Intent noPicture = new Intent(app, ImageCropActivity.class).setData(Uri.fromFile(File.createTempFile("note", ".jpg")));
		assertTrue(Robolectric.buildActivity(ImageCropActivity.class, noPicture).create().get().isFinishing());
	}

	@Test
	public void theShotGoesFromTheCameraToTheCropperAndClosingReleasesTheSensor() throws Exception {
		// setup takes the activity through create, start and resume, so the controller can later
		// pause, stop and destroy it.
		ActivityController<JYCaptureActivity> controller = Robolectric.buildActivity(JYCaptureActivity.class, new Intent(app, JYCaptureActivity.class)).setup();
		JYCaptureActivity capture = controller.get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.sv_camera);
		// There is no real surface, so the preview callbacks are called by hand with a 320 by 240
		// size.
		capture.cameraCallback.surfaceCreated(preview.getHolder());
		capture.cameraCallback.surfaceChanged(preview.getHolder(), 0, 320, 240);
		capture.findViewById(R.id.btn_take_photo).performClick();
		Screens.settle();
		Intent crop = shadowOf(capture).getNextStartedActivity();
		assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
		// The shot is saved to a file, and the cropper intent's data points at it.
		assertTrue(new File(crop.getData().getPath()).exists());

		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// While the capture screen is open it holds a sensor listener; closing and destroying the
		// screen must remove it.
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		capture.findViewById(R.id.btn_close).performClick();
		controller.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
