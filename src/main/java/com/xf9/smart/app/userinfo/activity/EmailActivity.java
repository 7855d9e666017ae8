package com.xf9.smart.app.userinfo.activity;

import android.os.Bundle;

import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.util.NavigateManager;

/**
 * Old entry to sign-up by e-mail (NavigateManager.startEmail, deprecated). E-mail sign-up now
 * lives in RegisterAndResetActivity, so this screen has no layout: it opens that screen in its
 * e-mail sign-up mode and closes itself.
 */
public class EmailActivity extends AppBaseActivity {

    @Override
    protected void process(Bundle savedInstanceState) {
        NavigateManager.startForRegisterAndReset(this, RegisterAndResetActivity.TYPE_EMAIL_REGIST);
        finish();
    }
}
