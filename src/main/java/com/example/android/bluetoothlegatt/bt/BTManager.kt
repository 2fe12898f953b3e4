/*
 * Keeps one BluetoothGatt and the characteristic that messages go to, shared through getInstance.
 * init drops any earlier connection and calls connectGatt. The callback starts service discovery
 * once connected, then looks the characteristic up by the two UUIDs. writeMsg writes only after
 * that lookup has set it, so messages sent before discovery ends, or after a disconnect, are
 * dropped.
 */
package com.example.android.bluetoothlegatt.bt

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.util.Log
import cog.smartairplanelauncher.Application.MainApplication
import java.util.UUID

/**
 * Holds the one GATT connection to the picked launcher and writes the screens' messages to its
 * serial characteristic.
 */
class BTManager private constructor() {
    private val TAG = "BTManager"
    private var mGatt: BluetoothGatt? = null
    /**
     * Set on the GATT callback thread and read by whoever calls writeMsg, hence volatile.
     */
    @Volatile
    private var mCharacteristic: BluetoothGattCharacteristic? = null

    private val mGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // mGatt stays open after a disconnect; only writes stop.
                mCharacteristic = null
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // If the service or the characteristic is absent, the ?. chain yields null and
            // writeMsg keeps returning early.
            mCharacteristic = gatt.getService(SERVICE_UUID)?.getCharacteristic(CHARACTERISTIC_UUID)
        }
    }

    /** Connects to the launcher at this address, closing an earlier connection first. */
    fun init(address: String, name: String) {
        Log.d(TAG, "connecting to $name ($address)")
        mGatt?.close()
        // Cleared so that nothing goes to the old connection's characteristic before the new
        // discovery finishes.
        mCharacteristic = null
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        mGatt = device.connectGatt(MainApplication.instance, false, mGattCallback)
    }

    /** Sends nothing while no launcher is connected. */
    fun writeMsg(msg: String) {
        val characteristic = mCharacteristic ?: return
        // Kotlin's toByteArray encodes as UTF-8.
        characteristic.value = msg.toByteArray()
        mGatt?.writeCharacteristic(characteristic)
    }

    companion object {
        private val SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
        private val CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
        private var instance: BTManager? = null

        fun getInstance(): BTManager {
            return instance ?: BTManager().also { instance = it }
        }
    }
}
