/*
 * Manager tab with six text entries, each of which opens a different screen through
 * NavigateManager when tapped. The fragment is the single click listener for all six, so onClick
 * tells them apart by view id. The device entry first checks the stored BLE address and opens the
 * scan screen instead of device management when no address is saved.
 */
package com.xf9.smart.app.main_tabs.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.util.NavigateManager;

import org.beldaria.lib.base.ui.BaseFragment;

public class ManagerFragment extends BaseFragment implements View.OnClickListener {
    private TextView manager_01, manager_02,
            manager_03, manager_04, manager_05,manager_06;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_manager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manager_01:
                // TextUtils.isEmpty treats both null and an empty string as no bound device, so
                // either one leads to scanning.
                if (TextUtils.isEmpty(MyApp.get().getConfigShare().getBleMac())) {
                    NavigateManager.startToScanBLE(getActivity());
                    return;
                }
                // Device management opens only when an address is stored; the early return above
                // skips it otherwise.
                NavigateManager.startToDeviceManager(getActivity());
                break;
            case R.id.manager_02:
                NavigateManager.startToTimerSetting(getActivity());
                break;
            case R.id.manager_03:
                NavigateManager.startToMessagePush(getActivity());
                break;
            case R.id.manager_04:
                NavigateManager.startToHealth(getActivity());
                break;
            case R.id.manager_05:
                NavigateManager.startToConfig(getActivity());
                break;
            case R.id.manager_06:
                NavigateManager.startToThemeSetting(getActivity());
                break;
        }
    }


    @Override
    protected void initViews() {
        super.initViews();
        // Each entry registers this fragment as its listener; a clicked id missing from the switch
        // in onClick would do nothing.
        manager_01 = (TextView) findView(R.id.manager_01);
        manager_01.setOnClickListener(this);
        manager_02 = (TextView) findView(R.id.manager_02);
        manager_02.setOnClickListener(this);
        manager_03 = (TextView) findView(R.id.manager_03);
        manager_03.setOnClickListener(this);
        manager_04 = (TextView) findView(R.id.manager_04);
        manager_04.setOnClickListener(this);
        manager_05 = (TextView) findView(R.id.manager_05);
        manager_05.setOnClickListener(this);
        manager_06=(TextView)findView(R.id.manager_06);
        manager_06.setOnClickListener(this);
    }
}
