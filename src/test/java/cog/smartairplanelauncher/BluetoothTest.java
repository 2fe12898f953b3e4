/*
 * Robolectric tests of the Bluetooth paths: MainActivity's scan and its launcher dialog, the exit
 * on a device without Bluetooth, ControlActivity's controls writing through BTManager to a shadow
 * GATT, and control-screen layout values picked by screen qualifiers. The helpers grant location
 * before start so the scan begins at once, and make shadow devices with set names. They push
 * devices into the registered scan callback, then drain the main looper so the UI is checked only
 * after posted work has run.
 */
package cog.smartairplanelauncher;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import cog.smartairplanelauncher.Control.ControlActivity;
import com.example.android.bluetoothlegatt.bt.BTManager;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private MainActivity startWithLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * getSingleLeScanCallback expects exactly one active scan; the -40 signal strength and empty
     * scan record only fill the callback's arguments.
     */
    private void scanFinds(BluetoothDevice... devices) {
        for (BluetoothDevice device : devices) {
            shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickLauncherFromTheScanDialog() {
        startWithLocation();
        BluetoothDevice first = device("00:11:22:33:44:01", "Launcher A");
        BluetoothDevice second = device("00:11:22:33:44:02", "Launcher B");
        // Neither a nameless device nor this name opens the dialog, so such finds are screened out
        // before the list.
        scanFinds(device("00:11:22:33:44:03", null), device("00:11:22:33:44:04", "i Patrol  "));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        scanFinds(first);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bluetooth", shadowOf(dialog).getTitle().toString());
        // A new device and a repeat of the first arrive while the dialog is open. The same dialog
        // is reused, and the repeat adds no row, giving two rows in the order first seen.
        scanFinds(second, first);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        ListAdapter list = dialog.getListView().getAdapter();
        assertEquals(2, list.getCount());
        assertEquals(first, list.getItem(0));
        assertEquals(second, list.getItem(1));

        // By ten seconds of main-looper time the scan has stopped, leaving no callback registered.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The negative button starts a fresh scan.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

        scanFinds(second);
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Picking the row for Launcher B connects to that device only, toasts its name and stops
        // the scan.
        shadowOf(again).clickOnItem(1);
        assertEquals("Launcher B connected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(second).getBluetoothGatts().size());
        assertTrue(shadowOf(first).getBluetoothGatts().isEmpty());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void withoutBluetoothTheScreenToastsAndCloses() {
        // Without Bluetooth support the shadow's default adapter is null; the screen shows the
        // not-supported message and finishes.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity activity = startWithLocation();
        assertEquals(activity.getString(R.string.error_bluetooth_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlSlidersWriteToTheConnectedLauncher() {
        ControlActivity activity = Robolectric.setupActivity(ControlActivity.class);
        SeekBar altitude = activity.findViewById(R.id.sb_control_altitude);
        SeekBar heading = activity.findViewById(R.id.sb_control_heading);
        SeekBar speed = activity.findViewById(R.id.sb_control_speed);
        altitude.setProgress(10);

        BluetoothDevice launcher = device("00:11:22:33:44:05", "Launcher");
        BTManager.Companion.getInstance().init(launcher.getAddress(), "Launcher");
        BluetoothGatt gatt = shadowOf(launcher).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The added service and characteristic carry the UUIDs that BTManager looks up.
        shadowOf(gatt).addDiscoverableService(service);
        // STATE_CONNECTED runs BTManager's callback, which calls discoverServices. The shadow
        // answers with the added service, so the characteristic is set before the first move.
        shadowOf(launcher).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // Each row holds a seek bar, a progress to set and the text expected as the latest write.
        // Altitude 29 and 30 fall on either side of a change in the message.
        Object[][] moves = {{altitude, 29, "4,"}, {altitude, 30, "3,"}, {heading, 89, "1,"}, {heading, 180, "2,"}};
        for (Object[] move : moves) {
            ((SeekBar) move[0]).setProgress((Integer) move[1]);
            assertEquals(move[2], new String(shadowOf(gatt).getLatestWrittenBytes()));
        }
        // After a second of main-looper tasks the rotating view shows 90 degrees for the heading
        // last set, 180.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(90f, activity.findViewById(R.id.fl_rotate).getRotation(), 0f);

        // Each row holds an action, an x position and the expected write. A press at the bar's
        // middle writes 7,,,1, a drag to its left edge writes 7,,,3, and the lift writes 8,.
        Object[][] touches = {{MotionEvent.ACTION_DOWN, speed.getWidth() / 2f, "7,,,1"},
                {MotionEvent.ACTION_MOVE, 0f, "7,,,3"}, {MotionEvent.ACTION_UP, 0f, "8,"}};
        for (Object[] touch : touches) {
            speed.dispatchTouchEvent(MotionEvent.obtain(0, 0, (Integer) touch[0], (Float) touch[1], speed.getHeight() / 2f, 0));
            assertEquals(touch[2], new String(shadowOf(gatt).getLatestWrittenBytes()));
        }

        // The disconnect makes BTManager forget the characteristic, so this move writes nothing
        // and the last bytes stay those of the lift.
        shadowOf(launcher).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        altitude.setProgress(0);
        assertArrayEquals("8,".getBytes(), shadowOf(gatt).getLatestWrittenBytes());
    }

    /**
     * w640dp-h360dp at xxhdpi's three pixels per dp is a 1920 by 1080 pixel landscape screen. For
     * it the control screen uses padding weights 1.8 and 2.7 and a heading top margin of 50.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void fullHdScreenGetsItsOwnWeightsAndMargin() {
        ControlActivity activity = Robolectric.setupActivity(ControlActivity.class);
        assertEquals(1.8f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.alt_leftpadding).getLayoutParams()).weight, 0f);
        assertEquals(2.7f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.speed_leftpadding).getLayoutParams()).weight, 0f);
        assertEquals(50, ((FrameLayout.LayoutParams) activity.findViewById(R.id.sb_control_heading).getLayoutParams()).topMargin);
    }

    /**
     * Under Robolectric's default qualifiers the layout's own values stand: weight 2 and no top
     * margin.
     */
    @Test
    public void otherScreensKeepTheLayout() {
        ControlActivity activity = Robolectric.setupActivity(ControlActivity.class);
        assertEquals(2f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.alt_leftpadding).getLayoutParams()).weight, 0f);
        assertEquals(0, ((FrameLayout.LayoutParams) activity.findViewById(R.id.sb_control_heading).getLayoutParams()).topMargin);
    }
}
