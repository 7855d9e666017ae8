package com.xf9.smart.app.dfu;

import android.app.Activity;

import com.xf9.smart.app.setting.AirUpgradeForNRFActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU library's service for firmware updates of nRF bands, started by
 * AirUpgradeForNRFActivity; its notification leads back to that screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return AirUpgradeForNRFActivity.class;
    }

    @Override
    protected boolean isDebug() {
        return false;
    }
}
