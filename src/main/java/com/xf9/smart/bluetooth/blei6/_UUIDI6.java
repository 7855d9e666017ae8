/*
 * Constant Bluetooth LE service, descriptor, write and notify characteristic UUIDs used for the i6
 * band's link.
 */
package com.xf9.smart.bluetooth.blei6;

import java.util.UUID;

/**
 * 文件作用：i6设备的uuid管理类
 */

public interface _UUIDI6 {

    java.util.UUID SERVICE = UUID.fromString("");

    java.util.UUID DESC = UUID.fromString("");

    java.util.UUID[] WRITE = {UUID.fromString("")};

    java.util.UUID[] NOTIFY = {UUID.fromString("")};
}
