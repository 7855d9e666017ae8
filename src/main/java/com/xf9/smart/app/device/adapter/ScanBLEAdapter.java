/*
 * Shows each scanned BLE device as a row with its name, MAC address and a signal-strength icon. It
 * reads devices by position from dataList, the list passed to the base adapter; in ScanBLEActivity
 * that is the activity's own deviceList. A ViewHolder kept in each row's tag lets recycled rows
 * skip the child lookups.
 */
package com.xf9.smart.app.device.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.bluetooth.ble.util.BleScanTool;

import java.util.List;

import org.beldaria.lib.base.adapter.MyBaseAdapter;
import org.beldaria.lib.util.LogUtil;

/**
 * 描述：扫描BLE广播
 */

public class ScanBLEAdapter extends MyBaseAdapter<BleScanTool.BleDevice> {

    public ScanBLEAdapter(Context context, List<BleScanTool.BleDevice> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list has no recycled view; otherwise the holder
        // stored in its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_scan_device, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BleScanTool.BleDevice bleDevice = dataList.get(position);

        String deviceName = bleDevice.mDeviceName;
        LogUtil.d("信号:"+bleDevice.mRssi);
        LogUtil.e("name = "+ deviceName);

        String mac = bleDevice.mDeviceAddress;
        viewHolder.deviceRssi.setImageBitmap(showSignal(bleDevice.mRssi));
        viewHolder.deviceName.setText(deviceName);
        viewHolder.deviceMac.setText(mac);

        return convertView;
    }

    /**
     * Maps RSSI in dBm to one of four icons, with the bounds checked from weakest to strongest.
     * Below -90 gives level1, -90 to -81 level2, -80 to -71 level3, and -70 or above level4. For
     * example, -85 is not below -90 but is below -80, so it gets level2. The bitmap is decoded
     * again on every call.
     */
    private Bitmap showSignal(int level){
        Bitmap signal_level;
        if (level<-90){
            signal_level = BitmapFactory.decodeResource(context.getResources(), R.mipmap.signal_level1);
        }else if (level<-80){
            signal_level = BitmapFactory.decodeResource(context.getResources(), R.mipmap.signal_level2);
        }else if (level<-70){
            signal_level = BitmapFactory.decodeResource(context.getResources(), R.mipmap.signal_level3);
        }else {
            signal_level = BitmapFactory.decodeResource(context.getResources(), R.mipmap.signal_level4);
        }
        return signal_level;
    }

    /**
     * Holds the row's child views, found once when the row is first inflated.
     */
    class ViewHolder {
        View rootView;
        LinearLayout devien_id;
        TextView deviceName;
        TextView deviceMac;
        ImageView deviceRssi;

        ViewHolder(View rootView) {
            this.rootView = rootView;
            this.devien_id = (LinearLayout) findView(rootView, R.id.devien_id);
            this.deviceName = (TextView) findView(rootView, R.id.deviceName);
            this.deviceMac = (TextView) findView(rootView, R.id.deviceMac);
            this.deviceRssi = (ImageView) findView(rootView, R.id.deviceRssi);
        }

    }
}
