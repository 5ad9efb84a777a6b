/*
 * Robolectric tests for the Takepicaction camera screen, which is started for a result from
 * Takepicmenu. The PictureCamera shadow stands behind every Camera: it focuses at once, keeps the
 * last display orientation, and hands back the JPEG bytes a test puts in its static field. One
 * test drives a full shot, from the surface callbacks through two taps and the background save,
 * then checks the returned extras, the saved square file and the menu's popup. The others check
 * that the preview orientation is set again after pause and resume, and that having no camera
 * gives result -100, after which the menu closes. tearDown undoes the camera info and the time
 * zone that tests change.
 */
package kr.co.sysavan.peppapig1.ko_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * 640x360 dp at xhdpi (2x) is a 1280x720 pixel landscape screen. Native graphics makes JPEG
 * compression and decoding produce real pixels, which the size and colour checks need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp-land-xhdpi", shadows = TakepicactionTest.PictureCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakepicactionTest {

    /** The host's camera: focuses at once and takes the picture the test describes. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static because Robolectric makes a new shadow for each Camera the activity opens. Each
         * test sets it before the picture is taken.
         */
        static byte[] jpeg;
        /**
         * The shadowed Camera, passed back to the callbacks as the camera that produced the event.
         */
        @RealObject Camera real;
        /**
         * Read through camera(), so it reflects whichever Camera the activity holds at that
         * moment.
         */
        int displayOrientation;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // The callback runs synchronously with success, so the focus-then-shoot path goes on
            // without waiting.
            callback.onAutoFocus(true, real);
        }

        /** As on a device: turning the preview leaves the sensor's orientation in CameraInfo as it is. */
        @Implementation
        protected void setDisplayOrientation(int degrees) {
            displayOrientation = degrees;
        }

        /** As on a device: only while the preview runs, and the preview stops. */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // A second takePicture before the preview restarts would throw here. The double tap in
            // the first test therefore passes only if the activity drops the second tap.
            if (!isPreviewing())
                throw new RuntimeException("takePicture failed");
            // The preview is stopped before the callbacks run, so the activity already sees it
            // stopped when the picture arrives.
            stopPreview();
            shutter.onShutter();
            // The raw callback is never called. Only the JPEG bytes are delivered.
            jpegCallback.onPictureTaken(jpeg, real);
        }
    }

    /**
     * Captured when the test instance is built and restored in tearDown, because the first test
     * changes the process-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // The camera list is static, and test order is not fixed. Clearing it keeps the no-camera
        // test from seeing cameras added by another test.
        ShadowCamera.clearCameraInfo();
        TimeZone.setDefault(zone);
    }

    /** Picks char{n} in the menu and starts Takepicaction with the intent the menu sent. */
    private Takepicaction pick(Takepicmenu menu, String character) {
        // Each character entry in the list is found by its tag, such as "char3".
        menu.findViewById(R.id.char_list).findViewWithTag(character).performClick();
        // Reusing the exact intent the menu sent carries its extras into Takepicaction.
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Takepicaction.class, intent).setup().get();
    }

    @Test
    public void pictureWithCharacterIsSavedWithStickerAndShownInMenu() throws Exception {
        // The same folder name is read back when the saved file is opened below.
        AppConfig.storageDirName = "PeppaPig1.ko";
        // a photo taken at five in the morning (local time)
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // The offset is floorMod(5 - utcHour + 12, 24) - 12, which lies in -12..11. For example,
        // utcHour 20 gives floorMod(-3, 24) = 21, minus 12 = +9, and 20 + 9 = 29 is 5 local.
        // utcHour 3 gives 14 - 12 = +2, and 3 + 2 = 5. A one-digit hour checks that the name pads
        // it.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(5 - utcHour + 12, 24) - 12)));
        // One camera with default CameraInfo: back-facing with sensor orientation 0.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // A solid blue picture, so any green found later must come from the sticker.
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        PictureCamera.jpeg = out.toByteArray();

        Takepicmenu menu = Robolectric.buildActivity(Takepicmenu.class).setup().get();
        Takepicaction action = pick(menu, "char3");
        // the preview surface comes up
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) action.findViewById(R.id.surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks())
            c.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 1280, 720);

        action.findViewById(R.id.take_camera).performClick();
        action.findViewById(R.id.take_camera).performClick(); // a quick second tap is ignored
        // saving runs on other threads
        for (int i = 0; i < 200 && !action.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // 1 is Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(action).getResultCode());
        Intent result = shadowOf(action).getResultIntent();
        assertEquals("char3", result.getStringExtra("CHAR"));
        // two digits a field (four for the year), so no two moments share a name
        assertTrue(result.getStringExtra("CHAR_CUSTOM_IMAGE"), result.getStringExtra("CHAR_CUSTOM_IMAGE").matches("\\d{14}"));
        File dir = new File(Environment.getExternalStorageDirectory(), "PeppaPig1.ko");
        // decodeFile returns null if the file is missing, and the size check then fails with a
        // NullPointerException.
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, result.getStringExtra("CHAR_CUSTOM_IMAGE") + ".jpg").getPath());
        // square crop of the 640x480 preview (the 4:3 pair that fits the screen)
        assertEquals(480, saved.getWidth());
        assertEquals(480, saved.getHeight());
        assertTrue("sticker (green) on the blue picture", hasGreen(saved));

        // Hands the result back to the menu under request code 1, as the system would on return.
        shadowOf(menu).receiveResult(new Intent(menu, Takepicaction.class), 1, result);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_popup).getVisibility());
        assertNotNull(((ImageView) menu.findViewById(R.id.pic_photo)).getDrawable());
    }

    /**
     * Scans row by row and stops at the first pixel with green above 150 and blue below 200. Pure
     * blue (0, 0, 255) fails the blue limit. The wide limits absorb JPEG colour noise.
     */
    private static boolean hasGreen(Bitmap b) {
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (Color.green(c) > 150 && Color.blue(c) < 200)
                    return true;
            }
        return false;
    }

    @Test
    public void previewIsTurnedAgainAfterPauseAndResume() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // sensor at 0, display turned 90: preview at 270
        Takepicmenu menu = Robolectric.buildActivity(Takepicmenu.class).setup().get();
        menu.findViewById(R.id.char_list).findViewWithTag("char1").performClick();
        ActivityController<Takepicaction> controller = Robolectric.buildActivity(Takepicaction.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).setup();
        // Runs main-looper tasks posted with up to 300 ms of delay, so work the activity defers
        // has happened before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(270, camera(controller.get()).displayOrientation);

        // camera() reads the field again, so the second check sees the shadow of the newly opened
        // camera.
        controller.pause().resume(); // a new camera is opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(270, camera(controller.get()).displayOrientation);
    }

    private static PictureCamera camera(Takepicaction action) {
        // Reads the private field "camera" by reflection and returns its PictureCamera shadow.
        // Renaming that field breaks this helper.
        return Shadow.extract(ReflectionHelpers.getField(action, "camera"));
    }

    @Test
    public void noCameraReturnsMinus100AndMenuCloses() {
        // No camera info is added, so the activity finds no camera.
        Takepicmenu menu = Robolectric.buildActivity(Takepicmenu.class).setup().get();
        Takepicaction action = pick(menu, "char1");

        assertTrue(action.isFinishing());
        assertEquals(-100, shadowOf(action).getResultCode());
        // Feeding -100 back to the menu must make it finish as well.
        shadowOf(menu).receiveResult(new Intent(menu, Takepicaction.class), -100, null);
        assertTrue(menu.isFinishing());
    }
}
