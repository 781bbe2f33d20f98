/*
 * Stand-in for the engine part: the xface engine's camera preview view. A SurfaceView that shows
 * the camera preview while attached, takes pictures and records video with MediaRecorder, using
 * the static video settings CameraController writes. The camera is released when the view is
 * removed.
 */
package com.talridex.view;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talridex.activity.LaunchActivity;
import com.talridex.device.CameraController;

import java.io.IOException;

public class PreviewView extends SurfaceView implements SurfaceHolder.Callback {
	/** MediaRecorder.OutputFormat of recorded video */
	public static int VideoOutPutFormat = MediaRecorder.OutputFormat.THREE_GPP;
	public static int videoWidth = 640;
	public static int videoHeight = 480;
	/** CameraController.XF_CAMERA_MIN/MID/MAX; the video size already follows it */
	public static int quality = CameraController.XF_CAMERA_MIN;

	private Camera camera;
	private MediaRecorder recorder;
	private int videoNotify;
	private String videoPath;

	public PreviewView(LaunchActivity activity) {
		super(activity);
		getHolder().addCallback(this);
	}

	/** Opens the camera on first use. */
	public Camera getCamera() {
		if (camera == null) {
			camera = Camera.open();
		}
		return camera;
	}

	public void capture(Camera.PictureCallback callback) {
		getCamera().takePicture(null, null, callback);
	}

	/**
	 * Records into filePath for at most maxDuration ms; stopVideoCapture reports the file to the
	 * engine through notify.
	 */
	public void startVideoCapture(int notify, String filePath, int maxDuration) {
		videoNotify = notify;
		videoPath = filePath;
		Camera c = getCamera();
		c.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(c);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(VideoOutPutFormat);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
		recorder.setVideoSize(videoWidth, videoHeight);
		recorder.setMaxDuration(maxDuration);
		recorder.setOutputFile(filePath);
		recorder.setPreviewDisplay(getHolder().getSurface());
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			Log.e("xface", "video capture failed: " + e);
			releaseRecorder();
		}
	}

	public void stopVideoCapture() {
		if (recorder == null) {
			return;
		}
		recorder.stop();
		releaseRecorder();
		if (videoNotify != 0) {
			CameraController.getInstance().cameraCaptureCallback(videoNotify, videoPath);
		}
	}

	private void releaseRecorder() {
		recorder.release();
		recorder = null;
		camera.lock();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			getCamera().setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("xface", "camera preview failed: " + e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (recorder != null) {
			recorder.stop();
			releaseRecorder();
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
