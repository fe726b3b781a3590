/*
 * Follows one intruder snapshot from capture to deletion. With a back and a front camera
 * registered, the lock page opens the front camera and a wrong PIN saves a JPEG from the last
 * frame. The next unlock shows that snapshot once in a dialog, whose retry button opens the
 * intruder list. Clearing the list deletes the file and its stored record. Native graphics mode
 * makes Robolectric use real bitmap code for the image and thumbnail.
 */
package mylib.android.privacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import mylib.android.privacy.cache.CachedFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnoopTest {

    @Before
    public void freshManager() {
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
    }

    @Test
    public void wrongPinTakesSnapshotShownOnceThenClearedFromIntruderTab() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 faces back and 1 front; the lock page must open id 1, as checked below.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Screens.setPin("1234");
        PrivacyActivity activity = Screens.launch(null).get();

        // The lock page's surface comes up and the front camera delivers a frame.
        SurfaceView surface = (SurfaceView) activity.findViewById(IdRes.F);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric raises no surface events itself, so each registered callback is told the
        // surface was created, which is what starts the camera.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        UnlockFragment unlock = (UnlockFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(UnlockFragment.class.getName());
        // The camera is read from cameraPreview's private field to reach its shadow.
        Camera camera = ReflectionHelpers.getField(unlock.cameraPreview, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // One 640x480 frame at 12 bits per pixel: 640 * 480 * 3 / 2 = 460800 bytes.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);

        // A wrong PIN after a frame saves exactly one snapshot and marks it new.
        Screens.typePin(activity, "9999");
        List<CachedFile> snoops = PrivacyManager.getInstance().getSnoopFiles();
        assertEquals(1, snoops.size());
        assertTrue(PrivacyManager.getInstance().isSnoopNew());
        File jpeg = new File(snoops.get(0).getFilePath());
        byte[] head = Arrays.copyOf(Files.readAllBytes(jpeg.toPath()), 2);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds an encoded image.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);

        // The right PIN opens the menu, which shows the new snapshot once.
        Screens.typePin(activity, "1234");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // Showing the dialog clears the new mark, so it appears only once.
        assertFalse(PrivacyManager.getInstance().isSnoopNew());
        // Kept to compare with the list row's date text.
        String time = ((TextView) shown.findViewById(R.id.lockscreen_time)).getText().toString();
        shown.findViewById(R.id.lockscreen_retrylockbutton).performClick();
        Screens.idle();
        assertFalse(shown.isShowing());

        // Its retry button opened the intruder tab, which lists the snapshot with time and image.
        ListView list = (ListView) activity.findViewById(IdRes.listView);
        assertNotNull(list);
        // Measured and laid out by hand so the list creates its row views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(time, ((TextView) row.findViewById(IdRes.dateText)).getText().toString());
        ImageView thumb = (ImageView) row.findViewById(IdRes.itemImage);
        // Polls up to 250 times 20 ms, about five seconds, idling the looper each time until the
        // thumbnail lands.
        for (int i = 0; i < 250 && thumb.getDrawable() == null; i++) {
            Thread.sleep(20);
            Screens.idle();
        }
        assertNotNull(thumb.getDrawable());

        // Clear asks first; OK deletes the file and empties the list.
        Screens.click(activity, IdRes.actionButton);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertFalse(jpeg.exists());
        assertEquals(0, list.getAdapter().getCount());
        // The stored list under sKeySnoopFiles is removed entirely, not left as an empty value.
        assertNull(PrivacyManager.getInstance().getPrefs().getString("sKeySnoopFiles", null));

        // With nothing left, clear only tells so.
        ShadowAlertDialog.reset();
        Screens.click(activity, IdRes.actionButton);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(StringRes.noHistoryToast), ShadowToast.getTextOfLatestToast());
    }
}
