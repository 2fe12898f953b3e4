/*
 * Robolectric tests of MainActivity's start: the version label, the fine-location permission flow
 * that decides when the BLE scan starts and stops, and the three home buttons. scans() reads the
 * callbacks registered on the shadow adapter, so one entry means a scan is running and none means
 * it has stopped. Robolectric records permission requests without answering them, so the tests set
 * grants through the shadow application and call onRequestPermissionsResult themselves.
 */
package cog.smartairplanelauncher;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import cog.smartairplanelauncher.Application.MainApplication;
import cog.smartairplanelauncher.Coding.CodingActivity;
import cog.smartairplanelauncher.Control.ControlActivity;
import cog.smartairplanelauncher.Preset.PresetActivity;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Set<BluetoothAdapter.LeScanCallback> scans() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
    }

    @Test
    public void startShowsVersionAndScansOnceLocationIsGranted() {
        // MainApplication exposes the very application Robolectric created for this test.
        assertSame(app, MainApplication.Companion.getInstance());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        // Without the permission the activity asks for ACCESS_FINE_LOCATION and does not scan yet.
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(scans().isEmpty());
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // The activity's own request code is passed so that the result is matched to its request.
        activity.onRequestPermissionsResult(activity.getMY_PERMISSIONS_REQUEST_FINE_LOCATION(),
                new String[]{ACCESS_FINE_LOCATION}, new int[]{PERMISSION_GRANTED});
        assertEquals(1, scans().size());

        // By ten seconds of main-looper time the scan has been stopped.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(scans().isEmpty());
    }

    @Test
    public void startWithLocationGrantedScansAtOnce() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With the permission already held, nothing is requested and the scan starts during setup.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, scans().size());
    }

    @Test
    public void locationDeniedOnceIsAskedAgainWithItsReason() {
        // When the system says a rationale should be shown, the screen toasts the reason and then
        // asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(app.getString(R.string.location_permission_rationale), ShadowToast.getTextOfLatestToast());
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void homeButtonsShowRedWhilePressedAndOpenTheirScreens() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each row holds a button id, its image while pressed and its image after release; screens
        // lists the activity each button opens, by the same index.
        int[][] buttons = {
                {R.id.home_btn_control, R.mipmap.red_control, R.mipmap.purple_control},
                {R.id.home_btn_coding, R.mipmap.red_coding, R.mipmap.purple_coding},
                {R.id.home_btn_preset, R.mipmap.red_preset, R.mipmap.purple_preset}};
        Class<?>[] screens = {ControlActivity.class, CodingActivity.class, PresetActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            ImageButton button = activity.findViewById(buttons[i][0]);
            // A press alone swaps in the red image and opens nothing.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertEquals(buttons[i][1], shadowOf(button.getDrawable()).getCreatedFromResId());
            assertNull(shadowOf(activity).getNextStartedActivity());

            // The release restores the purple image and starts the screen. getNextStartedActivity
            // takes the intent off the queue, so each pass sees only its own.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            assertEquals(buttons[i][2], shadowOf(button.getDrawable()).getCreatedFromResId());
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
