/*
 * Base activity that applies the app theme, keeps one reusable loading dialog, and routes to the
 * next screen from the stored session. onCreate must install the theme and the view factory before
 * super.onCreate, so every view inflated afterwards goes through the factory that tints chosen
 * buttons and input fields. The loading dialog, the uiHandler created in onCreate, and the
 * isDestroy and isCancelDialog flags work together. The delayed show methods post a runnable that
 * checks both flags when it runs, so a cancel or a destroy during the delay stops the dialog from
 * appearing. Touches outside a focused EditText hide the soft keyboard.
 */
package com.xf9.smart.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatDelegate;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xf9.smart.R;
import com.xf9.smart.app.view.NetLoadingDialog;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.ThemeUtil;

import java.lang.reflect.Method;
import java.util.Set;

import org.beldaria.lib.base.ui.BaseActivity;

public class AppBaseActivity extends BaseActivity {
    /**
     * Defaults to this activity; subclasses may reassign it, and the theme helpers and navigation
     * calls below receive it.
     */
    protected Activity context = this;

    /**
     * 导航栏相关
     */
    protected ImageView backImageView;
    protected TextView titleTextView;

    /** 点击空白区域软键盘的收起 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // getCurrentFocus can return null. isShouldHideInput returns false for null, so
            // v.getWindowToken is never reached with a null view.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The ACTION_DOWN event is still dispatched normally after the keyboard is hidden, so
            // the touched view still receives it.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    // 判断点击位置是否在输入框外，在外则需要隐藏键盘
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts; any other focused view returns false and the keyboard is
        // left alone. As a side effect, the cursor is shown or hidden to match the answer.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: an EditText at window position (40, 300) that is 200 by 50 gives the box x
            // in (40, 240) and y in (300, 350). A touch at (100, 320) keeps the keyboard. A touch
            // at (100, 400) hides it. The bounds are strict, so a touch exactly on an edge counts
            // as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                ((EditText) v).setCursorVisible(true);
                return false;
            } else {
                ((EditText) v).setCursorVisible(false);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied and the title feature is requested before any content is set,
        // because requestFeature must come before the content view is added.
        ThemeUtil.initTheme(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); //定义是无title
        ThemeUtil.initInThemeActivity(context);
        // The factory first lets the AppCompat delegate create each view, so AppCompat widget
        // substitution is kept. Only views whose id matches a listed case are then tinted.
        LayoutInflaterCompat.setFactory(LayoutInflater.from(this), new LayoutInflaterFactory() {
            @Override
            public View onCreateView(View parent, String name,
                                     Context context, AttributeSet attributes) {
                AppCompatDelegate delegate = AppBaseActivity.this.getDelegate();
                View view = delegate.createView(parent, name, context, attributes);
                if (view != null) {

                    // A view with no id, or with an id not listed here, is returned untouched.
                    switch (view.getId()) {
                        case R.id.rpass_btn_code:
                        case R.id.btn_rpass:
                        case R.id.loginOut:
                        case R.id.autoUpdateBtn:
                        case R.id.checkBtn:
                        case R.id.commit:
                        case R.id.btnSport:
                        case R.id.btnSleep:
                        case R.id.email_sign_in_button:
                            ThemeUtil.tintBackground(view);//改变背景色
                            break;
                        case R.id.email:
                        case R.id.password: //设置edittext底部线颜色
                        case R.id.rpass_phone:
                        case R.id.rpass_code:
                        case R.id.rpass_passwords:
                            // The underline tint is deferred with post until after inflation has
                            // finished. The cast assumes each of these ids belongs to a TextView
                            // or a subclass of it.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    ThemeUtil.tintLTRBBackground((TextView) view, 0);
                                }
                            });

                            break;
                    }
                }
                return view;
            }
        });
        // Runs only after the factory is in place, so views inflated from here on are themed.
        super.onCreate(savedInstanceState);
        // The delayed show methods use this handler, so they can only be called after onCreate.
        uiHandler = new Handler();
    }

    @Override
    protected int initLayoutID() {
        // A placeholder layout id; subclasses override it with their own layout.
        return 0;
    }

    /**
     * The current layout must contain header_left_btn and header_text, otherwise
     * setOnClickListener is called on null.
     */
    protected void initTitleView() {
        backImageView = findView(R.id.header_left_btn);
        titleTextView = findView(R.id.header_text);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackImageClick();
            }
        });
    }

    protected void setTitleTextView(int titleTextView) {
        this.titleTextView.setText(titleTextView);
    }

    /**
     * An empty hook called by the back button; subclasses override it.
     */
    protected void onBackImageClick() {

    }

    /**
     * 移除配对记录
     */
    protected void removePairDevice(BluetoothAdapter mBluetoothAdapter) {
        // A null adapter does nothing. Otherwise each bonded device is passed to unpairDevice.
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> boodedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : boodedDevices) {
                unpairDevice(device);
            }
        }
    }

    /**
     * 解除配对记录
     *
     * @param device
     */
    protected void unpairDevice(BluetoothDevice device) {
        try {
            // removeBond is not a public BluetoothDevice method, so it is found and called through
            // reflection. Any failure is only printed, and the caller gets no signal.
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param pMsg
     * @Desc 显示短暂的消息
     */
    public void showShortToast(String pMsg) {
        // The message is wrapped in a white font tag and rendered through Html.fromHtml, so any
        // markup inside pMsg is also rendered.
        String msg = "<font color='#FFFFFF'>" + pMsg + "</font>";
        Toast.makeText(this, Html.fromHtml(msg), Toast.LENGTH_SHORT).show();
    }


    /**
     * Goes to login when there is no user, the user id is 0, or the stored access_token is empty.
     * Otherwise it goes to BLE scanning when no device MAC is saved, and to the main screen when
     * one is saved.
     */
    public void goToWitch() {
        UserInfo info = MyApp.get().getUserInfo();
        String user_token = DZSet.getValue("access_token", "");
        if (info == null || info.getId() == 0 || TextUtils.isEmpty(user_token)) {
            NavigateManager.startToLogin(context);
        } else {
            String mac = MyApp.get().getConfigShare().getBleMac();
            if (TextUtils.isEmpty(mac)) {
                NavigateManager.startToScanBLE(context);
            } else {
                NavigateManager.startToMain(context);
            }
        }
    }

    /**
     * ============================
     * dialog
     */
    private NetLoadingDialog netLoadingDialog;

    private Handler uiHandler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set after super.onDestroy. Pending delayed runnables stay queued, but they
        // see the flag and skip showing the dialog.
        isDestroy = true;
        if (netLoadingDialog != null) {
            netLoadingDialog.cancel();
            netLoadingDialog = null;
        }
    }

    /**
     * Reset to false by each delayed show and set true by cancelNetLoadingDialog. Example:
     * showNetLoadingDialogMillis(500) at 0 ms and a cancel at 200 ms means the runnable at 500 ms
     * finds true and shows nothing. A newer delayed call resets it, which also lets earlier
     * pending runnables show.
     */
    private boolean isCancelDialog = false;
    private boolean isDestroy = false;

    /**
     * 获取数据中..
     */
    public void showNetLoadingDialog() {
        if (!isDestroy) {
            // One dialog instance is created lazily and reused by every show call until onDestroy
            // drops it.
            if (netLoadingDialog == null)
                netLoadingDialog = new NetLoadingDialog(this);
            netLoadingDialog.show();
        }
    }


    /**
     * 获取数据中..
     */
    public void showNetLoadingDialog(String titleString) {
        if (!isDestroy) {
            // The title is set on both branches, so a reused dialog always shows the latest title.
            if (netLoadingDialog == null) {
                netLoadingDialog = new NetLoadingDialog(this);
                netLoadingDialog.setTitleText(titleString);
            } else {
                netLoadingDialog.setTitleText(titleString);
            }
            netLoadingDialog.show();
        }
    }

    /**
     * 获取数据中..
     */
    public void showNetLoadingDialog(int titleString) {
        if (!isDestroy) {
            if (netLoadingDialog == null) {
                netLoadingDialog = new NetLoadingDialog(this);
                netLoadingDialog.setTitleText(titleString);
            } else {
                netLoadingDialog.setTitleText(titleString);
            }
            netLoadingDialog.show();
        }
    }

    /**
     * 延时显示、取消时无需显示进度。用于快速网络响应的情形，避免显示不出来又消失
     */
    public void showNetLoadingDialogMillis(int millis) {
        isCancelDialog = false;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy && !isCancelDialog) {//延时阶段，如果已经执行了结束，那么则不显示
                    showNetLoadingDialog();
                }
            }
        }, millis);
    }

    /**
     * 延时显示、取消时无需显示进度。用于快速网络响应的情形，避免显示不出来又消失
     *
     * @param titleString
     */
    public void showNetLoadingDialogMillis(final String titleString, int millis) {
        isCancelDialog = false;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy && !isCancelDialog) {//延时阶段，如果已经执行了结束，那么则不显示
                    showNetLoadingDialog(titleString);
                }
            }
        }, millis);
    }

    /**
     * Same delayed behaviour as showNetLoadingDialogMillis, but it takes a string resource id for
     * the title.
     */
    public void showNetLoadingDialog(final int titleString, int millis) {
        isCancelDialog = false;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy && !isCancelDialog) {//延时阶段，如果已经执行了结束，那么则不显示
                    showNetLoadingDialog(titleString);
                }
            }
        }, millis);
    }

    public void cancelNetLoadingDialog() {
        // Does nothing after destroy, because onDestroy has already cancelled the dialog and
        // cleared it.
        if (!isDestroy) {
            if (netLoadingDialog != null) {
                netLoadingDialog.cancel();
            }
            isCancelDialog = true;
        }
    }
}
