/*
 * Login screen for account and password login, guest login, four third-party logins, and a popup
 * that leads to registration or password reset. Each login path sends a request that returns a
 * SignBean and stores its access_token in DZSet. A first login then opens the edit-info screen;
 * otherwise toLoadUserInfo fetches the profile, copies it into MyApp's UserInfo and routes to BLE
 * scanning or the main screen. onClick and loginThirdCallback share the thirdName field, and the
 * listeners that dismiss the popup read the popupwindow field, which is replaced each time a popup
 * opens.
 */
package com.xf9.smart.app.userinfo.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.userinfo.SelectRegisterWindow;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.SignBean;
import com.xf9.smart.model.net.UserBean;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.DZLoading;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.DateUtil;
import com.xf9.smart.util.LoginUtil;
import com.xf9.smart.util.MD5Utils;
import com.xf9.smart.util.NavigateManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;

public class AppLoginResgiterActivity extends AppBaseActivity implements View.OnClickListener{

    Context mContext = this;
    private TextView tx_forget_pass;
    private Button   email_sign_in_button;
    private TextView header_risget_text;
    private ImageView header_left_btn;
    private TextView guest_login;
    private TextView header_text;
    SelectRegisterWindow popupwindow;
    private AutoCompleteTextView userName;
    private EditText userPass;
    private ImageView ivFacebook, ivQQ, ivWechat, ivTwitter;
    /**
     * Set in onClick just before LoginUtil.authorize and read when authorization succeeds, so the
     * request carries whichever platform was clicked last.
     */
    private String thirdName;
    /**
     * On success it sends the platform userId together with thirdName to loginThird, without
     * showing a loading dialog. A server failure is only printed, and onFaile does nothing.
     */
    private LoginUtil.LoginThirdCallback loginThirdCallback = new LoginUtil.LoginThirdCallback() {
        @Override
        public void onSuccess(String plat, final String userId) {
            Call<SignBean> call = APIReq.getInstance().loginThird(userId, thirdName);
                            call.enqueue(new OnResponseListener<SignBean>() {

                                @Override
                                public void onResponse(SignBean body) throws Throwable {
                                    DZToast.toast(body.getMessage());
                                    SignBean.DataBean data = body.getData();
                                    DZSet.setValue("access_token", data.getAccess_token());
                                    // The same branch appears in loginGuest and LoginUser: a first
                                    // login goes to profile editing, and every other login loads
                                    // the stored profile.
                                    if (data.isFirst()) {
                                        NavigateManager.startToEditInfo(context);
                                    }else{
                                        toLoadUserInfo();
                                    }
                                }

                                @Override
                                public void onFailure(int ret, String msg) {
                                    System.out.println("----LoginThirdFailure---"+msg);
                                }
                            });
        }

        @Override
        public void onFaile(String errorMsg) {

        }
    };
    private ImageView head;

    @Override
    protected int initLayoutID() {
        return R.layout.activity_login;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Forgot-password popup. Its own listener maps phone to mode 2 and email to mode 1,
            // while the register popup's itemsClick uses 3 and 4.
            case R.id.tx_forget_pass:
                popupwindow = new SelectRegisterWindow(AppLoginResgiterActivity.this, new View.OnClickListener() {
                    public void onClick(View v) {
                        // Refers to the popup created above, because the listener can only fire
                        // after the assignment has finished and the popup is shown.
                        popupwindow.dismiss();
                        switch (v.getId()) {
                            case R.id.reg_phone:{
                                NavigateManager.startForRegisterAndReset(mContext,2);
                            }break;
                            case R.id.reg_email:{
                                NavigateManager.startForRegisterAndReset(mContext,1);
                            }break;
                        }
                    }
                });
                popupwindow.showAtLocation((View) findViewById(R.id.login_form), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Relabels the shared layout for reset after it is shown, so the same window reads
                // as a reset menu here and as a register menu in the header case.
                popupwindow.setButtonText(getString(R.string.phone_reset),getString(R.string.email_reset));
                break;
            case R.id.email_sign_in_button:
                // Both fields are trimmed before the check, so input made only of whitespace
                // counts as empty and shows the error toast.
                if (userName.getText().toString().trim().equals("") || userPass.getText().toString().trim().equals("")){
                    showShortToast("" + getResources().getString(R.string.error_info));
                }else{
                    // The trimmed password is kept in DZSet so initViews can prefill it next time.
                    // Only its MD5 digest is passed on to the login request.
                    DZSet.setValue("userPass", userPass.getText().toString().trim());
                    LoginUser(userName.getText().toString().trim(), MD5Utils.md5(userPass.getText().toString().trim()));
                }
                break;
            case R.id.ivFacebook:
                // Must be assigned before authorize, because the callback reads thirdName rather
                // than the plat argument it receives.
                thirdName="facebook";
                LoginUtil.authorize(cn.sharesdk.facebook.Facebook.NAME,loginThirdCallback);
                break;
            case R.id.ivQQ:
                thirdName="qq";
                LoginUtil.authorize(cn.sharesdk.tencent.qq.QQ.NAME,loginThirdCallback);
                break;
            case R.id.ivWechat:
                thirdName="weixin";
                LoginUtil.authorize(cn.sharesdk.wechat.friends.Wechat.NAME,loginThirdCallback);
                break;
            case R.id.ivTwitter:
                thirdName="twitter";
                LoginUtil.authorize(cn.sharesdk.twitter.Twitter.NAME,loginThirdCallback);
                break;
            case R.id.header_guest_login: {
                loginGuest();
            }break;

            case R.id.header_risget_text:
                // Register popup. It uses the shared itemsClick, which maps to modes 3 and 4.
                popupwindow = new SelectRegisterWindow(AppLoginResgiterActivity.this, itemsClick);
                popupwindow.showAtLocation((View) findViewById(R.id.login_form), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupwindow.setButtonText(getString(R.string.phone_register),getString(R.string.email_register));
                break;
        }
    }

    void loginGuest() {
        // Builds a device-based id and hashes it into the openid for a "guest" loginThird request.
        // The loading dialog is dismissed on both response paths.
        DZLoading.show(this, getString(R.string.loginning));

        String IMEI;
        try {
            // getDeviceId is tried first, and an id containing "000000" is replaced by
            // AppUtil.getUniqueId. Any exception, such as a null id making contains throw, falls
            // to the catch block. There the unique id is tried, and if it also contains "000000",
            // DateUtil.getCurrentTime is used.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = telephonyManager.getDeviceId();
            if (IMEI.contains("000000")){
                IMEI = AppUtil.getUniqueId(this);
            }
        }catch (Exception e1){
            IMEI = AppUtil.getUniqueId(this);
            if (IMEI.contains("000000")) {
                IMEI = DateUtil.getCurrentTime();
            }
        }
        // MD5 of the chosen identifier, so the request carries a fixed-length digest rather than
        // the raw id.
        String openid = MD5Utils.md5(IMEI);
        APIReq.getInstance().loginThird(openid, "guest").enqueue(new OnResponseListener<SignBean>() {
            @Override
            public void onResponse(SignBean body) throws Throwable {
                DZLoading.dismiss();
                DZToast.toast(body.getMessage());
                SignBean.DataBean data = body.getData();
                DZSet.setValue("access_token", data.getAccess_token());
                if (data.isFirst()) {
                    NavigateManager.startToEditInfo(context);
                } else {
                    toLoadUserInfo();
                }
            }

            @Override
            public void onFailure(int ret, String msg) {
                DZLoading.dismiss();
                DZToast.toast(msg);
            }
        });
    }

    /*注册弹窗点击事件*/
    private View.OnClickListener itemsClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // popupwindow holds the register popup here, because the header case assigns it before
            // showing. Dismissing first closes the sheet before navigation.
            popupwindow.dismiss();
            switch (v.getId()){
                case R.id.reg_phone:{
                    NavigateManager.startForRegisterAndReset(mContext, 3);
                }break;
                case R.id.reg_email:{
                    NavigateManager.startForRegisterAndReset(mContext, 4);
                }break;
            }
        }
    };

    /*登陆*/
    void LoginUser(final String account, final String md5Pass) {
        // Saved before the request is sent, so initViews prefills the account on the next visit
        // whether or not this login succeeds.
        DZSet.setValue("account", account);
        DZLoading.show(this, getString(R.string.loginning));
        Call<SignBean> call;
        if (account.contains("@")){
            call = APIReq.getInstance().login(account, md5Pass);
        }else{
            call = APIReq.getInstance().loginPhone("86", account, md5Pass);
        }
        call.enqueue(new OnResponseListener<SignBean>() {
            @Override
            public void onResponse(SignBean body) {
                DZLoading.dismiss();
                DZToast.toast(body.getMessage());
                SignBean.DataBean data = body.getData();
                DZSet.setValue("access_token", data.getAccess_token());
                // Only a successful response stores the hashed password; a failure leaves any
                // earlier value in place.
                DZSet.setValue("md5Pass", md5Pass);
                if ((data.isFirst())) {
                    NavigateManager.startToEditInfo(context);
                } else {
                    toLoadUserInfo();
                }
            }

            @Override
            public void onFailure(int ret, String msg) {
                DZLoading.dismiss();
                DZToast.toast(msg);
            }
        });

    }

    /*加载用户信息*/
    private void toLoadUserInfo() {
        DZLoading.show(this, null);
        // Reads the token that the login path which just ran has stored, so this must run after
        // one of those responses.
        APIReq.getInstance().queryUser(DZSet.getValue("access_token", "")).
                enqueue(new OnResponseListener<UserBean>() {
                    @Override
                    public void onResponse(UserBean body) {
                        MyApp.get().setUser(body);
                        DZLoading.dismiss();
                        DZToast.toast(body.getMessage());
                        UserInfo userInfo = MyApp.get().getUserInfo();
                        // When no UserInfo exists yet, a new one is created and set on MyApp, so
                        // the setters below always have a target that saveUserInfo will persist.
                        if (userInfo == null) {
                            userInfo = MyApp.get().userInfo = new UserInfo();
                        }

                        UserBean.DataBean data = body.getData();
                        userInfo.setNickName(data.getNickname());
                        userInfo.setGender(data.getGender());
                        // The calendar starts at the current time. If parsing fails, it keeps
                        // today's date, and today's day, month and year are saved as the birth
                        // date.
                        Calendar calendar = Calendar.getInstance();
                        try {
                            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(data.getBirthday()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Calendar.MONTH is zero-based, so "1990-05-20" yields day 20, year 1990
                        // and month 4 + 1 = 5.
                        userInfo.setBirthDay(calendar.get(Calendar.DAY_OF_MONTH));
                        userInfo.setBirthYear(calendar.get(Calendar.YEAR));
                        userInfo.setBirthMonth(calendar.get(Calendar.MONTH) + 1);
                        userInfo.setHeight(data.getHeight());
                        userInfo.setWeight(data.getWeight());
                        MyApp.get().saveUserInfo();

                        // An empty stored MAC sends the user to BLE scanning first; a known device
                        // goes straight to the main screen.
                        String mac = MyApp.get().getConfigShare().getBleMac();
                        if (TextUtils.isEmpty(mac)) {
                            NavigateManager.startToScanBLE(context);
                        } else {
                            NavigateManager.startToMain(context);
                        }
                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                        DZLoading.dismiss();
                        DZToast.toast(msg);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /*初始化控件*/
    @Override
    protected void initViews() {

        ivFacebook = (ImageView)findView(R.id.ivFacebook);
        ivQQ = (ImageView)findView(R.id.ivQQ);
        ivWechat = (ImageView)findView(R.id.ivWechat);
        ivTwitter = (ImageView)findView(R.id.ivTwitter);
        userName = (AutoCompleteTextView) findView(R.id.email);
        userPass = (EditText) findView(R.id.password);
        // Password input type masks the text, and resetting the typeface undoes the monospace font
        // that Android applies to password fields.
        userPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        userPass.setTypeface(Typeface.DEFAULT);
        // Returning "" drops the insertion, and null accepts it unchanged. Only an insertion equal
        // to a single space, newline or tab is dropped, so a paste of "a b" passes because its
        // source is the whole string.
        InputFilter filter = new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ") || source.toString().contentEquals("\n") || source.toString().contentEquals("\t")){
                    return "";
                }
                return null;
            }
        };
        InputFilter[] filters = {filter};
        // The same filter instance serves both fields.
        userName.setFilters(filters);
        userPass.setFilters(filters);

        tx_forget_pass = (TextView)findView(R.id.tx_forget_pass);
        tx_forget_pass.setOnClickListener(this);
        email_sign_in_button = (Button)findView(R.id.email_sign_in_button);
        head= (ImageView)findView(R.id.head);
        email_sign_in_button.setOnClickListener(this);
        header_risget_text = (TextView) findViewById(R.id.header_risget_text);
        header_risget_text.setVisibility(View.VISIBLE);
        header_risget_text.setOnClickListener(this);
        header_left_btn = (ImageView) findViewById(R.id.header_left_btn);
        header_left_btn.setVisibility(View.GONE);
        guest_login = (TextView)findViewById(R.id.header_guest_login);
        guest_login.setVisibility(View.VISIBLE);
        guest_login.setOnClickListener(this);
        header_text = (TextView) findViewById(R.id.header_text);
        header_text.setVisibility(View.GONE);
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For each non-empty username it looks for a stored head image for that name. It
                // decodes the file if it exists, and otherwise loads the default icon through
                // Glide. Clearing the field leaves the last image showing.
                if (!TextUtils.isEmpty(s)) {
                    String headPathIfHas = AppConstant.FileStorage.getCurrentUserHeadPathIfHas(s.toString());
                    if (headPathIfHas != null && new File(headPathIfHas).exists()) {
                        head.setImageBitmap(BitmapFactory.decodeFile(headPathIfHas));
                    } else {
                        Glide.with(AppLoginResgiterActivity.this).load(R.mipmap.img_icon).into(head);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills from DZSet: account is written by LoginUser, and userPass is written by the
        // sign-in click. When an account is known, focus moves to the password field.
        String account = DZSet.getValue("account", "");
        String userPass1 = DZSet.getValue("userPass", "");
        if (!TextUtils.isEmpty(userPass1)) {
            userPass.setText(userPass1);
        }
        if (!TextUtils.isEmpty(account)) {
            userName.setText(account);
            userPass.requestFocus();
        }
        ivFacebook.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
    }
}
