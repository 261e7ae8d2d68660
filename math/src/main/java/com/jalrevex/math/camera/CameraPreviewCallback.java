package com.jalrevex.math.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.jalrevex.math.support.FileUtils;
import com.jalrevex.math.widgets.AutoFocusBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens the camera when the preview surface is created, shows the preview on it, focuses with
 * the focus box, and takes pictures: the JPEG is saved to a file whose path goes to the handler
 * as message {@code what}.
 */
public class CameraPreviewCallback implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

	private final int what;
	private final AutoFocusBox focusBox;
	private Camera camera;
	private boolean previewing = false;

	public CameraPreviewCallback(Context context, Handler handler, int what, AutoFocusBox focusBox) {
		this.what = what;
		this.focusBox = focusBox;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
			autoFocus();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	/** Focuses the camera; the focus box shows it. */
	public void autoFocus() {
		if (camera != null && previewing) {
			focusBox.startFocus();
			camera.autoFocus(this);
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera cam) {
		focusBox.setAutoFocusResult(success);
	}

	public void takePicture(final Handler resultHandler) {
		if (camera == null || !previewing) {
			return;
		}
		previewing = false;
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera cam) {
				File file = new File(FileUtils.getStorageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(data);
					resultHandler.obtainMessage(what, file.getAbsolutePath()).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
				}
				cam.startPreview();
				previewing = true;
			}
		});
	}
}
