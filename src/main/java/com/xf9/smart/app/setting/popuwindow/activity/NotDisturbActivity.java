/*
 * Not-disturb screen with an empty initPresenter, so it loads no list; its add button opens
 * AddAlarmActivity with type 0 and a null record under request code 17.
 */
package com.xf9.smart.app.setting.popuwindow.activity;

import android.content.Intent;

import com.xf9.smart.R;
import com.xf9.smart.db.bean.DefiniteTime;

/**
 * @description: 勿扰设置
 */

public class NotDisturbActivity extends TimingListBaseActivity {

    @Override
    protected int initTitleName() {
        return R.string.title_not_disturb_setting;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * 直接跳转到添加信息页面
     */
    @Override
    protected void onAddBtnClick() {
        super.onAddBtnClick();
        DefiniteTime item = null;
        Intent intent = new Intent(this, AddAlarmActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("dataItem", item);
        startActivityForResult(intent, 17);
    }
}
