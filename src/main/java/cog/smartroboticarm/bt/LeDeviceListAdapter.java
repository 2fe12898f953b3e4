/*
 * Backs a list view with the devices passed to addDevice, kept in the order each was first added.
 * getCount, getItem, getDevice and getView all read that one list by position, and getItemId
 * returns the position itself, so ids follow list order.
 */
package cog.smartroboticarm.bt;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the devices that the BLE scan finds, each once, with its name and address.
 */
public class LeDeviceListAdapter extends BaseAdapter {
    private final ArrayList<BluetoothDevice> mLeDevices = new ArrayList<>();
    private final LayoutInflater mInflater;

    public LeDeviceListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addDevice(BluetoothDevice device) {
        // A scan reports the same device again and again.
        if (!mLeDevices.contains(device)) {
            mLeDevices.add(device);
        }
    }

    public BluetoothDevice getDevice(int position) {
        return mLeDevices.get(position);
    }

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mLeDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row from this same two-line layout is reused as it is, and only its two texts
        // are replaced.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // A device that advertised no name gives null here, which TextView shows as an empty first
        // line.
        BluetoothDevice device = mLeDevices.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
        return convertView;
    }
}
