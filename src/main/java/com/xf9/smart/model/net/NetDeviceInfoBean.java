package com.xf9.smart.model.net;

import java.util.List;

/**
 * Reply of /support/devices: the catalogue of supported bands.
 */
public class NetDeviceInfoBean {
    private int ret;
    private String message;
    private List<DeviceInfo> data;

    public List<DeviceInfo> getData() {
        return data;
    }
}
