/*
 * Fixed UUIDs for one GATT service, its write and notify characteristics, and the standard 0x2902
 * descriptor used to switch notifications on.
 */
package com.xf9.smart.bluetooth.ble;

import java.util.UUID;

public interface _UUID {

    //定义service的UUID
    UUID SERVICE = UUID.fromString("8f400001-cfb4-14a3-f1ba-f61f35cddbaf");

    UUID[] WRITE = {UUID.fromString("8f400002-cfb4-14a3-f1ba-f61f35cddbaf")};

    UUID[] NOTIFY = {UUID.fromString("8f400003-cfb4-14a3-f1ba-f61f35cddbaf")};

    //描述信息
    public static final UUID DESC = UUID
            .fromString("00002902-0000-1000-8000-00805F9B34FB");
}
