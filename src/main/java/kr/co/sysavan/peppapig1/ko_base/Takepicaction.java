/*
 * Runs a camera screen where the user drags and zooms a character image over the live preview,
 * then captures a photo that is saved with the character drawn onto a centred square crop.
 * onCreate measures the display and builds the overlay views. onResume opens the camera and starts
 * a 300 ms orientation poll, and the surface callbacks choose matching preview and picture sizes
 * before starting the preview. The shutter button autofocuses and captures, and a worker thread
 * runs processPicture, then saveBitmap, then a media scan. The activity returns result 1 with the
 * character and file names only once that scan completes; it ends with -100 when no camera or size
 * is usable and -1 when processing or saving fails.
 */
package kr.co.sysavan.peppapig1.ko_base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import kr.co.sysavan.sspatcher.Logger;

public class Takepicaction extends BaseActivity implements OnClickListener {
	Display display;
	int pendingRotation;
	int scaleOffset;
	ProgressDialog saveDialog;
	float scaleX960;
	float scaleY640;
	boolean isReady = false;
	Handler delayHandler = null;

	private SurfaceView previewSurface = null;
	private SurfaceHolder previewHolder = null;
	private Camera camera = null;
	/**
	 * Set when surfaceChanged starts the preview and cleared when a shot begins or on pause. The
	 * shutter button does nothing while it is false, and onPause only stops the preview when it is
	 * true.
	 */
	private boolean previewStarted = false;

	PointF touchPoint = new PointF();
	PointF dragOffset = new PointF();

	float zoomLevel = 1.0f;

	File photoFile = null;
	File photoDir = null;
	private float oldX = 0;
	private float oldY = 0;
	int displayWidth = 0;
	int displayHeight = 0;
	int sideStripWidth = 0;
	private MediaScannerConnection mediaScanner;
	private ZoomImageView characterView;
	private ZoomImageView hintView;
	private String characterName;
	private String customImageName;

	static Bitmap savedBitmap;
	int cameraId = 0;

	/**
	 * Both are filled in by choosePreviewSize. The picture size is what the camera captures, while
	 * the preview size is also the pixel size processPicture scales every captured photo to.
	 */
	Camera.Size previewSize = null;
	Camera.Size pictureSize = null;

	/**
	 * Last value computed by updateCameraOrientation. processPicture rotates the photo by its
	 * complement so the saved image matches the on-screen preview.
	 */
	private int orientationDegrees = 0;

	private Runnable orientationChecker;
	/**
	 * The computed orientation is always between 0 and 359, so -1 forces the next check to reapply
	 * the display orientation and restart the preview.
	 */
	private int lastOrientation = -1;
	private boolean sideOverlaysAdded = false;

	private Handler uiHandler = new Handler();

	/**
	 * Keeps the largest-area preview size that fits within width by height and has some picture
	 * size of the same aspect ratio, recording the pair in previewSize and pictureSize. For
	 * example, on a 1280x720 display with previews 1280x720 and 640x480 and pictures 1920x1080 and
	 * 3264x2448, only 1280x720 with 1920x1080 and 640x480 with 3264x2448 match in ratio; the first
	 * has the larger preview area and wins. If nothing matches, previewSize stays null and
	 * surfaceChanged ends the activity with -100.
	 */
	private Size choosePreviewSize(int width, int height, Parameters parameters) {

		float chosenRatio = -1;
		previewSize = null;

		Size chosenPreview = null;
		for (Camera.Size presize : parameters.getSupportedPreviewSizes()) {
			if (presize.width <= width && presize.height <= height) {
				for (Camera.Size picsize : parameters.getSupportedPictureSizes()) {
					float previewRatio = (float) presize.width / presize.height;
					float pictureRatio = (float) picsize.width / picsize.height;
					// Ratios are compared within 0.001 because they come from float division of
					// integer sizes.
					if (Math.abs(pictureRatio - previewRatio) < 0.001f) {
						Logger.debug("RATIO", "preview : " + previewRatio + " pic : " + pictureRatio + " ratio : " + Math.abs(pictureRatio - previewRatio));
						if (chosenPreview == null) {
							previewSize = presize;
							pictureSize = picsize;
							chosenPreview = presize;
							chosenRatio = previewRatio;
						} else {
							int chosenPreviewArea = chosenPreview.width * chosenPreview.height;
							int previewArea = presize.width * presize.height;
							if (previewArea > chosenPreviewArea) {
								previewSize = presize;
								pictureSize = picsize;
								chosenPreview = presize;
								chosenRatio = previewRatio;

							} else if (Math.abs(chosenRatio - previewRatio) < 0.001f) {
								int chosenPictureArea = pictureSize.width * pictureSize.height;
								int pictureArea = picsize.width * picsize.height;
								if (pictureArea > chosenPictureArea)
									pictureSize = picsize;
							}
						}
					}
				}
			}
		}
		// surfaceCreated ignores this return value and relies on the fields set above.
		return chosenPreview;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Opens camera 0 where the camera count is available, or the default camera on older systems.
	 * If no camera opens, the activity ends with result -100.
	 */
	private void openCamera() {
		Logger.debug("CAMERA", "OPEN");

		int cameraCount = 0;
		if (Build.VERSION.SDK_INT < 9) {
			camera = Camera.open();
		} else {
			cameraCount = Camera.getNumberOfCameras();
			if (cameraCount > 0) {
				cameraId = 0;
				camera = Camera.open(cameraId);
			}
		}
		// The switch button is wired only when more than one camera exists. On SDK below 9, cameraCount
		// stays 0, so it never is.
		if (cameraCount > 1) {
			ImageButton btn = (ImageButton) findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.self_camera);
			btn.setImageBitmap(null);
			btn.setOnClickListener(this);
		}
		if (camera == null) {
			setResult(-100, null);
			finish();
		}
	}

	/**
	 * Hiding the surface view makes its surface be destroyed and, once it is shown again,
	 * recreated. This reruns the surface callbacks, which attach, size and start the newly opened
	 * camera. Resetting lastOrientation makes the next poll apply display orientation to the new
	 * camera.
	 */
	private void switchCamera() {
		previewSurface.setVisibility(View.GONE);
		lastOrientation = -1;
		if (camera != null) {
			Logger.debug("change", "null");
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		int n = Camera.getNumberOfCameras();
		CameraInfo info = new CameraInfo();
		// Opens the first camera whose id differs from the current one, so with two cameras the id
		// toggles between 0 and 1. A camera that throws on open is logged and the next id is
		// tried.
		for (int i = 0; i < n; i++) {
			if (i != cameraId) {
				try {
					Camera.getCameraInfo(i, info);
					cameraId = i;
					camera = Camera.open(i);
					break;
				} catch (RuntimeException e) {
					Logger.error("Create Camera", "Camera failed to open: " + e.getLocalizedMessage());
				}
			}
		}

		if (camera == null) {
			setResult(-100, null);
			finish();
		}
		// The 100 ms delay lets the release and the surface teardown finish before the surface is
		// shown again and recreated.
		delayHandler.postDelayed(new Runnable() {
			public void run() {
				previewSurface.setVisibility(View.VISIBLE);
			}
		}, 100);
	}

	/**
	 * surfaceCreated must run before surfaceChanged: it attaches the preview to the holder and
	 * picks the sizes that surfaceChanged applies before starting the preview.
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (previewSize != null) {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewSize(previewSize.width, previewSize.height);
				parameters.setPictureSize(pictureSize.width, pictureSize.height);
				camera.setParameters(parameters);
				camera.startPreview();
				previewStarted = true;
			} else {
				setResult(-100, null);
				finish();
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if (camera != null) {
					camera.setPreviewDisplay(holder);
				}
				// Sizes are chosen against the display dimensions measured in onCreate, not
				// against the surface size passed to surfaceChanged.
				Parameters p = camera.getParameters();
				choosePreviewSize(displayWidth, displayHeight, p);
				addSideOverlays();

			} catch (IOException t) {
				Log.e("PreviewDemo-surfaceCallback", "IOException caused by setPreviewDisplay()", t);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.stopPreview();
			}
		}

	};

	private final ShutterCallback shutterCallback = new ShutterCallback() {
		@Override
		public void onShutter() {
			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
		}
	};

	/**
	 * The camera delivers the JPEG bytes here. A progress dialog is shown, and decoding,
	 * compositing and saving run on a separate thread. The dialog is dismissed only in
	 * scanMediaFile, when the media scan completes.
	 */
	PictureCallback pictureCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(final byte[] data, final Camera camera) {
			saveDialog = ProgressDialog.show(Takepicaction.this, "", getString(kr.co.sysavan.peppapig1.ko_base.ResourceIds.StringRes.save_photo));
			new Thread() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						cancelAndFinish();
					}
					processPicture(data, camera);
				}
			}.start();
		}
	};

	/**
	 * Result code 1 carries the character name received in onCreate and the timestamp file name
	 * saveBitmap set, without its .jpg extension.
	 */
	private void returnResult() {
		Intent response = new Intent();
		response.putExtra("CHAR", characterName);
		response.putExtra("CHAR_CUSTOM_IMAGE", customImageName);
		setResult(1, response);
		finish();
	}

	private void cancelAndFinish() {
		setResult(-1, null);
		finish();
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into a folder under external storage named by
	 * AppConfig.storageDirName, then recycles the bitmap and starts the media scan. The scan's
	 * completion is what returns the result, so a write failure goes to cancelAndFinish instead
	 * and no result 1 is sent.
	 */
	public void saveBitmap(Bitmap b) {
		photoDir = new File(Environment.getExternalStorageDirectory(), AppConfig.storageDirName);
		photoDir.mkdir();
		Calendar cal = Calendar.getInstance();
		// The file name joins month, day, year, hour, minute and second, each padded to at least two
		// digits. Calendar.MONTH is zero-based, so January gives 00.
		customImageName = (formatNumber(cal.get(Calendar.MONTH)) + formatNumber(cal.get(Calendar.DAY_OF_MONTH)) + formatNumber(cal.get(Calendar.YEAR))
				+ formatNumber(cal.get(Calendar.HOUR_OF_DAY)) + formatNumber(cal.get(Calendar.MINUTE)) + formatNumber(cal.get(Calendar.SECOND))).toString();
		photoFile = new File(photoDir, customImageName + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(photoFile);
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			b.recycle();
			scanMediaFile(photoFile.toString());
		} catch (Exception e) {
			e.printStackTrace();
			cancelAndFinish();
		}
	}

	/**
	 * Connecting is asynchronous: the scan is requested only once the connection is up, and
	 * completion dismisses the save dialog and returns result 1. The path parameter is captured by
	 * the listener.
	 */
	public void scanMediaFile(String path) {
		mediaScanner = new MediaScannerConnection(Takepicaction.this,
				new MediaScannerConnection.MediaScannerConnectionClient() {

					@Override
					public void onMediaScannerConnected() {
						mediaScanner.scanFile(path, null);
						Log.i("msClient obj  in Photo Utility", "connection established");
					}

					@Override
					public void onScanCompleted(String s, Uri uri) {
						mediaScanner.disconnect();
						Log.i("msClient obj in Photo Utility", "scan completed");
						saveDialog.dismiss();
						returnResult();
					}
				});

		mediaScanner.connect();

	}

	/**
	 * Decodes the JPEG in RGB_565 and scales it to the preview size, so the output resolution
	 * follows previewSize and not pictureSize. The result is rotated and mirrored to match the
	 * preview, and its centred square, as wide as the image height, is copied into a new bitmap.
	 * The character is then drawn onto that square at its on-screen position mapped to photo
	 * pixels, and the square goes to saveBitmap. Both exceptions and OutOfMemoryError end the
	 * activity with -1.
	 */
	public void processPicture(byte[] data, Camera camera) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap decodedPic = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			Bitmap cameraPic = Bitmap.createScaledBitmap(decodedPic, previewSize.width, previewSize.height, true);
			// A mutable copy is made, and the recycling below happens only after it is no longer
			// drawn from.
			cameraPic = cameraPic.copy(Bitmap.Config.RGB_565, true);

			if (Build.VERSION.SDK_INT >= 9) {
				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo(cameraId, info);

				// 회전값 적용
				Matrix matrix = new Matrix();
				// Rotating by the complement undoes the display rotation: orientationDegrees 90
				// gives a 270-degree turn, and 0 gives none.
				matrix.preRotate((360 - orientationDegrees) % 360);
				if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
					// Front-camera photos are flipped horizontally so the saved image is mirrored
					// like the preview.
					matrix.preScale(-1, 1);
				}
				cameraPic = Bitmap.createBitmap(cameraPic, 0, 0, cameraPic.getWidth(), cameraPic.getHeight(), matrix, false);
				cameraPic.setDensity(DisplayMetrics.DENSITY_MEDIUM);
			}

			decodedPic.recycle();
			// Half the extra width is cut from each side. For a 1280x720 image the offset is 280,
			// so the source rectangle (280, 0, 1000, 720) is copied into a 720x720 bitmap.
			int offset = (cameraPic.getWidth() - cameraPic.getHeight()) / 2;

			// 중알 부분
			Rect src = new Rect();
			src.set(offset, 0, offset + cameraPic.getHeight(), cameraPic.getHeight());

			Rect dest = new Rect();

			dest.set(0, 0, cameraPic.getHeight(), cameraPic.getHeight());

			int destWidth, destHeight;
			destWidth = destHeight = cameraPic.getHeight();

			Bitmap bottomPic = Bitmap.createBitmap(destWidth, destHeight, cameraPic.getConfig());
			Canvas canvas = new Canvas(bottomPic);
			canvas.drawBitmap(cameraPic, src, dest, null);

			Point point = characterView.getPoint();

			// These factors map display pixels to photo pixels. With a 1280x720 display and a
			// 1280x720 photo both are 1, so a character at x 500 is drawn at 500 - 280 = 220 in
			// the square.
			float scaleX = (float) cameraPic.getWidth() / displayWidth;
			float scaleY = (float) cameraPic.getHeight() / displayHeight;

			// The character's x is shifted left by the same side margin sideStripWidth that the dark
			// overlays cover, so it lands correctly in the square crop.
			float x = (point.x - ((float) displayWidth - displayHeight) / 2) * scaleX;
			float y = point.y * scaleY;

			Bitmap charBmp = characterView.getBitmap();
			// The character bitmap is resized by the same display-to-photo factors, so it keeps
			// its on-screen size relative to the scene.
			charBmp = Bitmap.createScaledBitmap(charBmp, (int) (scaleX * characterView.getBitmap().getWidth()), (int) (scaleY * characterView.getBitmap().getHeight()),
					true);
			canvas.drawBitmap(charBmp, x, y, null);

			cameraPic.recycle();
			charBmp.recycle();
			saveBitmap(bottomPic);
		} catch (Exception e) {
			e.printStackTrace();
			cancelAndFinish();
		} catch (OutOfMemoryError e2) {
			e2.printStackTrace();
			cancelAndFinish();
		}
	}

	/**
	 * Writes the raw JPEG bytes to photo.jpg at the external storage root, deleting any existing
	 * file first; on an I/O error the activity ends with -1.
	 */
	class SavePhotoTask extends AsyncTask<byte[], String, String> {
		@Override
		protected String doInBackground(byte[]... jpeg) {
			File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
			if (photo.exists()) {
				photo.delete();
			}
			try {
				FileOutputStream fos = new FileOutputStream(photo.getPath());
				try {
					fos.write(jpeg[0]);
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				Log.e("PictureDemo", "Exception in photoCallback", e);
				cancelAndFinish();
			}
			return (null);
		}
	}

	/**
	 * Pads values below 10 with one leading zero, so 5 becomes "05" and 2024 stays "2024".
	 */
	public String formatNumber(int i) {
		return i < 10 ? "0" + i : String.valueOf(i);
	}

	/**
	 * Computes the preview rotation from the display rotation and the camera's mounting angle, and
	 * applies it only when it differs from lastOrientation. The poll started in onResume calls it
	 * every 300 ms, and the stored value also drives the photo rotation in processPicture.
	 */
	public void updateCameraOrientation() {

		if (Build.VERSION.SDK_INT >= 9) {
			if (camera != null) {
				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo(cameraId, info);

				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				int displayRotation = display.getRotation();
				int displayDegrees = 0;

				switch (displayRotation) {
				case Surface.ROTATION_90:
					displayDegrees = 90;
					break;
				case Surface.ROTATION_180:
					displayDegrees = 180;
					break;
				case Surface.ROTATION_270:
					displayDegrees = 270;
					break;
				}

				if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
					// For the front camera the rotation is reversed to account for mirroring: a
					// camera mounted at 270 with the display at 0 gives (360 - 270) % 360 = 90.
					orientationDegrees = (360 - (displayDegrees + info.orientation) % 360) % 360;
				} else {
					// For the back camera the display rotation is subtracted: a camera mounted at
					// 90 gives 90 with the display at 0, and 0 with the display at 90.
					orientationDegrees = (info.orientation - displayDegrees + 360) % 360;
				}

				// The preview is stopped around the change and restarted after it, and the
				// comparison keeps this from happening on every poll.
				if (orientationDegrees != lastOrientation) {
					lastOrientation = orientationDegrees;
					camera.stopPreview();
					camera.setDisplayOrientation(orientationDegrees);
					camera.startPreview();
				}

			}
		}
	}

	/**
	 * Adds two semi-transparent dark strips to the filterview layout, one on each side, so only
	 * the part that will be saved is left clear. On a 1280x720 display each strip is 280x720,
	 * leaving a 720x720 square in the centre.
	 */
	public void addSideOverlays() {
		// The strips stay in the layout, so a recreated surface adds no more.
		if (sideOverlaysAdded)
			return;
		sideOverlaysAdded = true;
		RelativeLayout topLevelLayout = (RelativeLayout) findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.filterview);

		RelativeLayout leftStrip = new RelativeLayout(this);
		leftStrip.setBackgroundResource(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Color.bg_opacity_black);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(0, 0);
		// sideStripWidth is half the extra width beyond a square. The two dark strips leave a centred
		// square equal to the photo crop.
		leftParams.width = sideStripWidth;
		leftParams.height = displayHeight;
		leftStrip.setLayoutParams(leftParams);
		topLevelLayout.addView(leftStrip);

		RelativeLayout rightStrip = new RelativeLayout(this);
		rightStrip.setBackgroundResource(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Color.bg_opacity_black);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(0, 0);
		rightParams.width = sideStripWidth;
		rightParams.height = displayHeight;
		// The left strip needs no rule because a RelativeLayout child sits at the top left by
		// default.
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightStrip.setLayoutParams(rightParams);
		topLevelLayout.addView(rightStrip);

	}

	/**
	 * Handles the shutter, camera switch, zoom and cancel buttons. Cancel finishes without setting
	 * a result, and both zoom buttons also hide the drag hint.
	 */
	public void onClick(View v) {

		if (v.getId() == kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.take_camera) {
			// A tap while a picture is being taken, or with no preview running, is ignored.
			if (!previewStarted)
				return;

			// The picture is taken whether focusing succeeded or not, so a failed focus never
			// blocks the shot.
			camera.autoFocus(new Camera.AutoFocusCallback() {

				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {
						camera.takePicture(shutterCallback, null, pictureCallback);
					} else {
						camera.takePicture(shutterCallback, null, pictureCallback);
					}
				}

			});
			// Cleared right after the focus request, so further shutter taps are ignored until the
			// preview is started again.
			previewStarted = false;
		}
		else if(v.getId() == kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.self_camera){
			switchCamera();
		}else if (v.getId() == kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.camera_plus) {
			if (hintView.getVisibility() == View.VISIBLE)
				hintView.setVisibility(View.GONE);
			characterView.zoomIn();
		} else if (v.getId() == kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.camera_minus) {
			if (hintView.getVisibility() == View.VISIBLE)
				hintView.setVisibility(View.GONE);
			characterView.zoomOut();
		} else if (v.getId() == kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.camera_cancel) {
			finish();
		}
	}

	/**
	 * Measures the display, computes the side strip width, adds the character and hint overlays,
	 * and places and wires the toolbar buttons. The camera-switch button is wired separately in
	 * openCamera.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Layout.activity_takepicaction);
		previewSurface = (SurfaceView) findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.surface);
		previewHolder = previewSurface.getHolder();
		previewHolder.addCallback(surfaceCallback);
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		Display d = getWindowManager().getDefaultDisplay();

		characterName = getIntent().getStringExtra("DRABLE_IMAGE_NAME");

		// Display size is read through the newest API the system offers: metrics from API 17,
		// getSize above 11, and the older width and height getters otherwise.
		if (Build.VERSION.SDK_INT >= 17) {
			DisplayMetrics metrics = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			displayWidth = metrics.widthPixels;
			displayHeight = metrics.heightPixels;
		} else if (Build.VERSION.SDK_INT > 11) {
			Point p = new Point();
			d.getSize(p);
			displayWidth = p.x;
			displayHeight = p.y;
		} else {
			displayWidth = d.getWidth();
			displayHeight = d.getHeight();
		}
		// Half the width beyond a square; it is shared by addSideOverlays and the character offset
		// in processPicture.
		sideStripWidth = (displayWidth - displayHeight) / 2;
		scaleX960 = 0.0010416667f * screenWidth;
		scaleY640 = 0.0015625f * screenHeight;

		RelativeLayout topLevelLayout = (RelativeLayout) findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.filterview);

		characterView = new ZoomImageView(this, characterName, 0, 0);
		topLevelLayout.addView(characterView);
		// Centres the character from its full bitmap size, and the repeated zoom-outs then shrink
		// it from that size.
		characterView.moveBy((displayWidth - characterView.getBitmapWidth()) / 2, (displayHeight - characterView.getBitmapHeight()) / 2);
		characterView.zoomOut();
		characterView.zoomOut();
		characterView.zoomOut();
		characterView.zoomOut();
		characterView.zoomOut();
		characterView.zoomOut();
		characterView.zoomOut();

		hintView = new ZoomImageView(this, "move_peppa", 0, 0);
		topLevelLayout.addView(hintView);
		// Offsets the hint so its centre matches the character's centre, then shrinks it five
		// times.
		hintView.moveBy((displayWidth - characterView.getBitmapWidth()) / 2 - (hintView.getBitmapWidth() - characterView.getBitmapWidth()) / 2,
				(displayHeight - characterView.getBitmapHeight()) / 2 - (hintView.getBitmapHeight() - characterView.getBitmapHeight()) / 2);
		hintView.zoomOut();
		hintView.zoomOut();
		hintView.zoomOut();
		hintView.zoomOut();
		hintView.zoomOut();
		findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.tl_toolbar).setLayoutParams(
				topRightParams(153, 640, 0, 0));
		findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.camera_cancel).setLayoutParams(
				topLeftParams(86, 86, 33, 20));
		findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.self_camera).setLayoutParams(
				topLeftParams(86, 86, 33, 132));
		findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.take_camera).setLayoutParams(
				topLeftParams(122, 122, 15, 260));
		findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.camera_plus).setLayoutParams(
				topLeftParams(86, 86, 33, 424));
		findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.camera_minus).setLayoutParams(
				topLeftParams(86, 86, 33, 534));

		findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.take_camera).setOnClickListener(this);
		findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.camera_plus).setOnClickListener(this);
		findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.camera_minus).setOnClickListener(this);
		findViewById(kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id.camera_cancel).setOnClickListener(this);

		delayHandler = new Handler();

		Handler handler = new Handler();

		// Hides the hint after 5 seconds if a drag or zoom has not hidden it already.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (hintView.getVisibility() == View.VISIBLE) {
					hintView.setVisibility(View.GONE);
				}
			}
		}, 5000);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return (true);
	}

	/**
	 * Releasing the camera here and reopening it in onResume keeps the camera owned only while the
	 * activity is in the foreground. Removing the poll stops updateCameraOrientation from using
	 * the released camera.
	 */
	@Override
	public void onPause() {
		if (previewStarted) {
			camera.stopPreview();
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
		previewStarted = false;
		uiHandler.removeCallbacks(orientationChecker);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset so the first orientation check applies display orientation to the new camera.
		lastOrientation = -1;
		openCamera();
		// The runnable reposts itself, so the check repeats every 300 ms until onPause removes it.
		orientationChecker = new Runnable() {
			@Override
			public void run() {
				updateCameraOrientation();
				// run check again in 300 ms
				uiHandler.postDelayed(this, 300);
			}
		};
		// remove callbacks before adding new one
		uiHandler.removeCallbacks(orientationChecker);
		// add first callback
		uiHandler.postDelayed(orientationChecker, 300);
	}

	/**
	 * Any touch on the activity moves the character by the finger's travel, wherever the touch
	 * starts. The method always returns true, consuming every event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// The zero offsets make the down event a no-op move; only the starting point is
			// recorded.
			int offsetX = 0;
			int offsetY = 0;

			// 손가락의 현재 위치 X, Y 좌표를 가져옵니다.
			oldX = (int) event.getX();
			oldY = (int) event.getY();
			characterView.moveBy(offsetX, offsetY);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// Deltas and stored positions are truncated to whole pixels. The stored position is
			// updated after each move, so each step moves the character only by the travel since
			// the last event.
			int deltaX = (int) (event.getX() - oldX);
			int deltaY = (int) (event.getY() - oldY);

			characterView.moveBy(deltaX, deltaY);

			oldX = (int) event.getX();
			oldY = (int) event.getY();

			if (hintView.getVisibility() == View.VISIBLE)
				hintView.setVisibility(View.GONE);
			break;
		}

		// There is no break here, so this case falls through to the cancel case's break.
		case MotionEvent.ACTION_UP: {
			if (hintView.getVisibility() == View.VISIBLE)
				hintView.setVisibility(View.GONE);

		}

		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return true;
	}
}
