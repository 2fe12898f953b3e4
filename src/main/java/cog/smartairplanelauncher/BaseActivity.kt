/*
 * Base screen that finds Bluetooth LE devices and lets the user pick one to connect through the
 * shared BTManager. Bluetooth is switched on in onCreate. When checkPermission is called, a
 * granted location permission leads straight to initBT; otherwise the permission is requested, and
 * a grant in onRequestPermissionsResult leads to initBT. initBT builds the device list and starts
 * a scan that stops itself after SCAN_PERIOD. The first named device found opens a dialog backed
 * by that same list. Choosing a row hands the device to BTManager and stops the scan, while "Scan
 * Again" starts a new scan.
 */
package cog.smartairplanelauncher

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import cog.smartroboticarm.bt.LeDeviceListAdapter
import com.example.android.bluetoothlegatt.bt.BTManager
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

abstract class BaseActivity : AppCompatActivity() {
    companion object {
        private val REQUEST_ENABLE_BT = 1
        /**
         * Scan length in milliseconds, so each scan stops after 10 seconds.
         */
        private var SCAN_PERIOD: Long = 10000

    }
    protected  val MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1011
    /**
     * Keeps the scan callback from opening a second dialog while one is already showing.
     */
    internal var mHaveShowDialog: Boolean = false

    /**
     * Stays null until initBT runs, so scanLeDevice and the dialog's click handler must only run
     * after it.
     */
    private var mBluetoothAdapter: BluetoothAdapter?=null
    private var mScanning: Boolean = false
    /**
     * Created in initBT and shared by the scan callback and the dialog list.
     */
    internal var mLeDeviceListAdapter: LeDeviceListAdapter?=null
    private var mHandler: Handler?= null
    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private val mLeScanCallback = object: BluetoothAdapter.LeScanCallback {
        @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
            runOnUiThread {
                if (device.name != null) {
                    // Skips devices whose name is exactly this string, trailing spaces included.
                    if (!device!!.name.equals("i Patrol  ")) {
                        mLeDeviceListAdapter!!.addDevice(device)
                        mLeDeviceListAdapter!!.notifyDataSetChanged()
                        if (!mHaveShowDialog) {
                            showBTDialog()
                            mHaveShowDialog = true
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mHandler = Handler()
        enableBT()
    }

    override fun onDestroy() {
        // Stops a running scan and its pending stop, so neither outlives this screen.
        mHandler?.removeCallbacksAndMessages(null)
        if (mScanning) scanLeDevice(false)
        super.onDestroy()
    }

    protected override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }
    fun enableBT()
    {
        // Turns the radio on when the device has an adapter; with no adapter the call is skipped.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        bluetoothAdapter?.enable()
    }
    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    fun checkPermission()
    {
        // The LE scan needs fine location, so scanning only starts once this permission is held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                // Denied once before: say why the scan needs it, then ask again.
                Toast.makeText(this, R.string.location_permission_rationale, Toast.LENGTH_LONG).show()
            }

            ActivityCompat.requestPermissions(this@BaseActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_FINE_LOCATION);
        } else {
            initBT()
        }
    }
    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    fun showBTDialog() {
        val builder = AlertDialog.Builder(this@BaseActivity)
        builder.setTitle("Bluetooth")
        // The dialog lists the live device adapter, so devices found after it opens still appear
        // as the callback notifies the adapter.
        builder.setAdapter(mLeDeviceListAdapter,
                object : DialogInterface.OnClickListener {
                    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        val device = mLeDeviceListAdapter!!.getDevice(which)

                        Toast.makeText(this@BaseActivity, device?.name + " connected", Toast.LENGTH_SHORT)
                                .show()
                        // Passes the chosen device's address and name to the shared BTManager,
                        // then stops the scan because a device has been picked.
                        BTManager.getInstance().init(device!!.address, device!!.name)
                        if (mScanning) {
                            mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
                            mScanning = false
                        }
                    }
                })
        builder.setNegativeButton("Scan Again", object : DialogInterface.OnClickListener {
            @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            override fun onClick(dialog: DialogInterface, which: Int) {
                // The dialog closes on this button, so the flag is cleared to let the next found
                // device reopen it.
                mHaveShowDialog = false
                scanLeDevice(true)
            }
        })

        // create and show the alert dialog
        val dialog = builder.create()
        // Back or an outside tap cannot dismiss the dialog, so the user must choose a device or
        // scan again.
        dialog.setCancelable(false)
        dialog.show()
    }
    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private fun initBT()
    {
        // Initializes Bluetooth adapter.
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = bluetoothManager.adapter

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show()
            // With no adapter there is nothing to scan, so this screen is closed.
            finish()
            return
        }

        mLeDeviceListAdapter = LeDeviceListAdapter(this)
        scanLeDevice(true)
    }

    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_FINE_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initBT()
                }
                return
            }
        }
    }
    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private fun scanLeDevice(enable: Boolean) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler!!.postDelayed(object : Runnable {
                @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
                override fun run() {
                    mScanning = false
                    mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
                    invalidateOptionsMenu()
                }
            }, SCAN_PERIOD)

            mScanning = true
            mBluetoothAdapter!!.startLeScan(mLeScanCallback)
        } else {
            mScanning = false
            mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
        }
        // Asks the framework to rebuild the options menu, so the menu can reflect the new
        // mScanning value.
        invalidateOptionsMenu()
    }
}
