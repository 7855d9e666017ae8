/*
 * Drives one screen in four modes, chosen by the "type" intent extra: register or reset a
 * password, by phone number or by email. initViews reads the mode once and sets input types,
 * hints, titles and a whitespace filter. onClick then snapshots the account fields and either
 * requests a verification code or runs commit, which validates everything and calls toRegist or
 * toResetPsw. A successful code request starts changBtnGetCode, a background countdown that shares
 * the counter i and the flag tag with the UI thread and stops early once onDestroy clears context.
 * Each network call shows DZLoading first and dismisses it in both callbacks.
 */
package com.xf9.smart.app.userinfo.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.DefResponseBean;
import com.xf9.smart.model.net.SignBean;
import com.xf9.smart.util.DZLoading;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.LanguageInfer;
import com.xf9.smart.util.MD5Utils;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.ThemeUtil;

import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * 注册界面
 *
 * 重置密码界面
 *
 */
public class RegisterAndResetActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Values of the "type" intent extra; the phone modes are 2 and 3, which initViews uses to
     * derive isPhone.
     */
    public static final int TYPE_EMAIL_RESET = 1;
    public static final int TYPE_PHONE_RESET = 2;
    public static final int TYPE_PHONE_REGIST = 3;
    public static final int TYPE_EMAIL_REGIST = 4;
    private EditText rpass_passwords;
    private EditText rpass_repasswords;
    private EditText rpass_phone;
    private EditText rpass_code;
    private Button btn_rpass;
    private Button rpass_btn_code;
    private EditText rpass_phone_code;
    private View header_left_btn;
    /**
     * Serves as a liveness flag for the countdown thread: onDestroy sets it to null, and volatile
     * makes that write visible to the background thread.
     */
    private volatile Context context = this;

    /**
     * Guards the countdown loop in changBtnGetCode; it is set false after the loop and back to
     * true at the end of each run.
     */
    private boolean tag = true;
    /**
     * Seconds left on the code button. The countdown thread writes it, Runnables posted to the UI
     * thread read it, and it is reset to 60 after each countdown.
     */
    private int i = 60;
    /**
     * 验证码
     */
    private String authCode = "";
    /**
     * phone_code and phoneOrEmail are refreshed on every click in onClick, so commit validates the
     * values present at the moment the submit button was tapped.
     */
    private String phone_code = "";
    private String phoneOrEmail = "";
    private TextView header_text;
    private int type;
    /**
     * True for TYPE_PHONE_RESET and TYPE_PHONE_REGIST; selects phone-number or email validation in
     * both onClick and commit.
     */
    private boolean isPhone;
    private boolean isChange;

    @Override
    protected int initLayoutID() {
        return R.layout.forwarpass;
    }

    @Override
    public void onClick(View v) {
        // Every plus sign is removed, so "+86" typed in the code field becomes "86".
        phone_code = rpass_phone_code.getText().toString().replaceAll("\\+", "").trim();
        phoneOrEmail = rpass_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.rpass_btn_code:
                // Order of checks for a code request. Email modes need an '@'. Phone modes need an
                // 11-digit number starting with 1 whose second digit is 3 to 9 (13812345678
                // passes, 12812345678 fails). Only then, and only with both the code field and the
                // account non-empty, is a code requested.
                if (!isPhone && (TextUtils.isEmpty(phoneOrEmail) || !phoneOrEmail.contains("@"))) {
                    DZToast.toast(R.string.num_code_email);
                } else if (isPhone && (TextUtils.isEmpty(phoneOrEmail) || !Pattern.compile("^1[3-9][0-9]{9}$").matcher(phoneOrEmail).matches())) {
                    showShortToast("" + getResources().getString(R.string.num_code_phone));
                } else if (!phone_code.equals("") && !phoneOrEmail.equals("")) {
                    rpass_btn_code.setClickable(true);
                    toGetEmailVerificationCode(phoneOrEmail);
                } else if (isPhone) {
                    showShortToast("" + getResources().getString(R.string.num_code_phone));
                } else {
                    showShortToast("" + getResources().getString(R.string.num_code_email));
                }
                break;
            case R.id.btn_rpass:
                // The verification code is read only on submit, because it is typed after the code
                // request.
                authCode = rpass_code.getText().toString().trim();
                commit();
                break;
            case R.id.header_left_btn:
                finish();
                break;
        }

    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops: account format
     * (plus a non-empty code field in phone modes), verification code, password presence, length,
     * then match with the confirmation. Only when all pass is the password passed through
     * MD5Utils.md5 and sent, routed by type to reset or register. A type outside the four
     * constants passes validation but sends nothing.
     */
    private void commit() {

        String psw = rpass_passwords.getText().toString().trim();
        String repsw = rpass_repasswords.getText().toString().trim();
        if (!isPhone && (TextUtils.isEmpty(phoneOrEmail) || !phoneOrEmail.contains("@"))) {
            DZToast.toast(R.string.num_code_email);
        } else if (isPhone && (TextUtils.isEmpty(phone_code) || TextUtils.isEmpty(phoneOrEmail) || !Pattern.compile("^1[3-9][0-9]{9}$").matcher(phoneOrEmail).matches())) {
            DZToast.toast(R.string.num_code_phone);
        } else if (TextUtils.isEmpty(authCode)) {
            DZToast.toast(getString(R.string.tips_input_auth_code));
        } else if (TextUtils.isEmpty(psw)) {
            DZToast.toast(R.string.enter_pass);
        } else if (!(psw.length() >= 6 && psw.length() <= 14)) {
            DZToast.toast(getString(R.string.tips_input_psw));
        } else if (!psw.equals(repsw)) {
            DZToast.toast(getString(R.string.tips_input_psw2));
        } else {
            switch (type) {
                case TYPE_EMAIL_RESET:
                case TYPE_PHONE_RESET:
                    toResetPsw(phoneOrEmail, MD5Utils.md5(psw), authCode);
                    break;
                case TYPE_PHONE_REGIST:
                case TYPE_EMAIL_REGIST:
                    toRegist(phoneOrEmail, MD5Utils.md5(psw), authCode);
                    break;

            }
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        header_text = (TextView) findView(R.id.header_text);
        rpass_phone_code = (EditText) findView(R.id.rpass_phone_code);
        rpass_phone = (EditText) findView(R.id.rpass_phone);
        rpass_code = (EditText) findView(R.id.rpass_code);
        rpass_passwords = (EditText) findView(R.id.rpass_passwords);
        rpass_repasswords = (EditText) findView(R.id.rpass_repasswords);
        rpass_btn_code = (Button) findView(R.id.rpass_btn_code);
        btn_rpass = (Button) findView(R.id.btn_rpass);
        header_left_btn = findView(R.id.header_left_btn);

        rpass_btn_code.setOnClickListener(this);
        btn_rpass.setOnClickListener(this);
        header_left_btn.setOnClickListener(this);

        // The password variation masks the input; the typeface is set back to default after each
        // input-type change.
        rpass_passwords.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rpass_passwords.setTypeface(Typeface.DEFAULT);
        rpass_repasswords.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rpass_repasswords.setTypeface(Typeface.DEFAULT);

        // A missing extra falls back to TYPE_PHONE_RESET; isPhone is fixed here for the life of
        // the screen.
        type = getIntent().getIntExtra("type", TYPE_PHONE_RESET);
        isPhone = (type == TYPE_PHONE_RESET || type == TYPE_PHONE_REGIST);

        if (isPhone) {
            rpass_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            rpass_phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Drops an insertion only when the inserted text is exactly one space, newline or tab;
        // returning "" discards it and null keeps it. A typed space is therefore blocked, but
        // pasted "a b" gets through.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ") || source.toString().contentEquals("\n") || source.toString().contentEquals("\t")) {
                    return "";
                }
                return null;
            }
        };
        InputFilter[] filters = {filter};
        rpass_passwords.setFilters(filters);
        rpass_repasswords.setFilters(filters);
        rpass_phone.setFilters(filters);
        rpass_code.setFilters(filters);
        // Email modes hide the separate code field and put the email icon at the left of the
        // account field. setBounds is needed because setCompoundDrawables uses the drawable's
        // existing bounds.
        switch (type) {
            case TYPE_EMAIL_RESET:
                rpass_passwords.setHint(R.string.reset_email_text);
                rpass_phone.setHint(R.string.request_email_text);
                header_text.setText(R.string.email_reset);
                rpass_phone_code.setVisibility(View.GONE);
                Drawable email01 = getResources().getDrawable(R.mipmap.icon_email);
                email01.setBounds(0, 0, email01.getMinimumWidth(), email01.getMinimumHeight());
                rpass_phone.setCompoundDrawables(email01, null, null, null);
                btn_rpass.setText(android.R.string.ok);
                break;
            case TYPE_PHONE_RESET:
                rpass_passwords.setHint(R.string.reset_email_text);
                rpass_phone.setHint(R.string.hint_phone);
                header_text.setText(R.string.phone_reset);
                btn_rpass.setText(android.R.string.ok);
                break;
            case TYPE_PHONE_REGIST:
                rpass_phone.setHint(R.string.hint_phone);
                header_text.setText(R.string.phone_register);
                btn_rpass.setText(R.string.register_text);
                break;
            case TYPE_EMAIL_REGIST:
                rpass_phone.setHint(R.string.request_email_text);
                header_text.setText(R.string.email_register);
                rpass_phone_code.setVisibility(View.GONE);
                Drawable email02 = getResources().getDrawable(R.mipmap.icon_email);
                email02.setBounds(0, 0, email02.getMinimumWidth(), email02.getMinimumHeight());
                rpass_phone.setCompoundDrawables(email02, null, null, null);
                btn_rpass.setText(R.string.register_text);
                break;

        }


    }

    /**
     * Runs on a new thread. Each loop step decrements i, posts a UI update that shows i as it is
     * when the Runnable runs (first about "59s", last "0s") and disables the button, then sleeps
     * one second, so a full run lasts about 60 seconds. Leaving the loop, by finishing or because
     * context became null, resets i and tag. The button text, clickability and tinted background
     * are restored only while context is still set.
     */
    public void changBtnGetCode() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (tag) {
                    while (i > 0) {
                        i--;
                        if (context == null) {
                            break;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rpass_btn_code.setText(i + "s");
                                rpass_btn_code.setClickable(false);
                            }
                        });
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    tag = false;
                }
                i = 60;
                tag = true;
                if (context != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            rpass_btn_code.setText(getResources().getString(R.string.request_code_text));
                            rpass_btn_code.setClickable(true);
                            rpass_btn_code.setBackgroundResource(R.drawable.btn_style);
                            ThemeUtil.tintBackground(rpass_btn_code);
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Only the two register types build a call. On success the returned access token is stored
     * through DZSet. When the server flags a first sign-up the user is sent to the profile editor
     * and this screen stays open; otherwise it toasts success and finishes. On failure the
     * server's message is shown.
     */
    private void toRegist(String phoneOrEmail, String password, String code) {
        DZLoading.show(this, getString(R.string.registing));

        Call<SignBean> signup = null;
        switch (type) {
            case RegisterAndResetActivity.TYPE_PHONE_REGIST:
                signup = APIReq.getInstance().signupPhone("86", phoneOrEmail, code, password);
                break;
            case RegisterAndResetActivity.TYPE_EMAIL_REGIST:
                signup = APIReq.getInstance().signup(phoneOrEmail, code, password);
                break;
        }

        if (signup != null) {
            signup.enqueue(new OnResponseListener<SignBean>() {
                @Override
                public void onResponse(SignBean body) {
                    DZLoading.dismiss();
                    DZToast.toast(body.getMessage());

                    SignBean.DataBean data = body.getData();

                    DZSet.setValue("access_token", data.getAccess_token());

                    if (data.isFirst()) {
                        NavigateManager.startToEditInfo(RegisterAndResetActivity.this);
                    } else {
                        DZToast.toast(getString(R.string.regist_success));
                        finish();
                    }
                }

                @Override
                public void onFailure(int ret, String msg) {
                    DZLoading.dismiss();
                    DZToast.toast(msg);
                }
            });
        }
    }

    private void toGetEmailVerificationCode(String emailOrPhone) {
        DZLoading.show(this, getString(R.string.tips_send_auth_code));

        // Language tag sent with the code request: "cmn-Hans" when LanguageInfer.isZH() is true,
        // "en" otherwise.
        String language = LanguageInfer.isZH() ? "cmn-Hans" : "en";

        Call<DefResponseBean> captcha = null;

        // Serves both email and phone accounts: the reset modes pass 2 and the register modes pass
        // 1 as the purpose-position argument.
        switch (type) {
            case TYPE_EMAIL_RESET:
                captcha = APIReq.getInstance().captcha(emailOrPhone, 2, language);
                break;
            case TYPE_PHONE_RESET:
                captcha = APIReq.getInstance().captchaPhone("86", emailOrPhone, 2, language);
                break;
            case TYPE_PHONE_REGIST:
                captcha = APIReq.getInstance().captchaPhone("86", emailOrPhone, 1, language);
                break;
            case TYPE_EMAIL_REGIST:
                captcha = APIReq.getInstance().captcha(emailOrPhone, 1, language);
                break;
        }

        if (captcha != null) {
            captcha.enqueue(new OnResponseListener<DefResponseBean>() {
                @Override
                public void onResponse(DefResponseBean body) {
                    DZToast.toast(R.string.error_captcha_req_success);
                    DZLoading.dismiss();
                    DZToast.toast(body.getMessage());
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button usable at once.
                    changBtnGetCode();
                }

                @Override
                public void onFailure(int ret, String msg) {
                    DZToast.toast(msg);
                    DZLoading.dismiss();
                }
            });
        }

    }

    /**
     * Only the two reset types build a call. On success the stored access token is set to an empty
     * string and the screen closes; on failure the server's message is shown.
     */
    private void toResetPsw(String phoneOrEmail, String newPassword, String authCode) {

        DZLoading.show(this, null);

        Call<DefResponseBean> resetpwd = null;

        switch (type) {
            case TYPE_EMAIL_RESET:
                resetpwd = APIReq.getInstance().resetpwd(phoneOrEmail, authCode, newPassword);
                break;
            case TYPE_PHONE_RESET:
                resetpwd = APIReq.getInstance().resetpwdPhone("86", phoneOrEmail, authCode, newPassword);
                break;
        }

        if (resetpwd != null) {
            resetpwd.enqueue(new OnResponseListener<DefResponseBean>() {
                @Override
                public void onResponse(DefResponseBean body) {
                    DZLoading.dismiss();

                    DZToast.toast(getString(R.string.tips_reset_psw_success));

                    DZSet.setValue("access_token", "");

                    finish();
                }

                @Override
                public void onFailure(int ret, String msg) {
                    DZLoading.dismiss();
                    DZToast.toast(msg);
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so a running countdown exits at its next check and skips
        // restoring the button.
        context = null;
        super.onDestroy();
    }
}
