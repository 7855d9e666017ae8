/*
 * Shows the installed app version beside the latest version known to the server. A check runs
 * through NetOperImpl.checkNewVersionAndTips when the screen opens (with false) and again on each
 * press of the check button (with true). The latest version arrives later as a Bundle on the RxBus
 * with key "get_app_version" and fills the second row; the subscription is made in
 * initViewListener and released in onDestroy.
 */
package com.xf9.smart.app.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.device.item.ItemLayout;
import com.xf9.smart.app.main_tabs.present.NetOperImpl;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.util.AppUtil;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class CheckUpdateActivity extends AppBaseActivity {

    private LinearLayout curVersionLayout;
    private LinearLayout newVersionLayout;
    private CheckBox autoUpdateBtn;
    private Button checkBtn;

    private ItemLayout curVerItem;
    private ItemLayout newVerItem;
    private Subscription versionSubscription;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NetOperImpl.checkNewVersionAndTips(CheckUpdateActivity.this, true);
        }
    };

    @Override
    protected int initLayoutID() {
        // Sets the base class context field to this screen before the views are built.
        context = this;
        return R.layout.activity_check_update;
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTitleView();
        setTitleTextView(R.string.title_update);

        curVersionLayout = (LinearLayout) findView(R.id.curVersionLayout);
        newVersionLayout = (LinearLayout) findView(R.id.newVersionLayout);
        autoUpdateBtn = (CheckBox) findView(R.id.autoUpdateBtn);
        checkBtn = (Button) findView(R.id.checkBtn);

        curVerItem = new ItemLayout(curVersionLayout);
        newVerItem = new ItemLayout(newVersionLayout);
        // Opening check passes false, while the button passes true.
        NetOperImpl.checkNewVersionAndTips(this, false);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        checkBtn.setOnClickListener(clickListener);
        autoUpdateBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        });

        // Cast assumes every event on the bus is a Bundle; Bundles without the key are ignored.
        versionSubscription = RxBus.getInstance().toObserverable()
                .map(new Func1<Object, Bundle>() {
                    @Override
                    public Bundle call(Object object) {
                        return (Bundle) object;
                    }
                }).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                if (bundle.containsKey("get_app_version")) {
                    newVerItem.setText(getText(R.string.last_version).toString(),
                            bundle.getString("get_app_version"));
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        curVerItem.setText(getText(R.string.current_version).toString(), AppUtil.getAppVersionName(this));
        // Starts the latest-version row empty until the bus delivers a value.
        newVerItem.setText(getText(R.string.last_version).toString(), "");
    }

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops bus events from writing into views of a destroyed screen.
        if (versionSubscription != null && !versionSubscription.isUnsubscribed()) {
            versionSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
