/*
 * Turns Retrofit's callback into two hooks: onResponse(T) for a usable body and onFailure(int,
 * String) for every failure. Transport errors become code -1, non-2xx HTTP replies -2, and
 * anything thrown by the subclass's onResponse -3. For other bodies, reflection reads an int "ret"
 * and a "message" field. A non-zero ret is reported as a failure with that code, using a local
 * string for known codes. Cancelled calls reach neither hook, and ret 401 also starts the logout
 * flow.
 */
package com.xf9.smart.http.retrofit.callback;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.NavigateManager;

import java.lang.reflect.Field;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class OnResponseListener<T> implements Callback<T> {
    /**
     * Codes 10101 to 10109 are server ret values that the switch maps to local strings; any other
     * ret keeps the server's own message.
     */
    private final int ERROR_PHONE_REGISTERED = 10101;
    private final int ERROR_USER_NOT_EXISTS = 10102;
    private final int ERROR_PASSWORD_ERROR = 10103;
    private final int ERROR_PHONE_INVALID = 10104;
    private final int ERROR_SMS_TOO_FREQUENTLY = 10105;
    private final int ERROR_CAPTCHA_EXPIRED = 10106;
    private final int ERROR_CAPTCHA_WRONG = 10107;
    private final int ERROR_CAPTCHA_FAILURE = 10108;
    private final int ERROR_EMAIL_REGISTERED = 10109;

    /**
     * 401 has no case in the switch, so its server message passes through unchanged before the
     * logout handling runs.
     */
    private final int ERROR_NOT_LOGIN = 401;

    @Override
    public void onFailure (Call<T> call,Throwable t) {
    	// A cancelled call returns quietly, so a caller that cancels gets neither onResponse nor
    	// onFailure.
    	if(call.isCanceled())return;
        onFailure(-1, insertErrorMessage(t.toString()));
    }

    @Override
    public void onResponse (Call<T> call,Response<T> response) {
        if(call.isCanceled())return;
        if(response.isSuccessful()) {
            // A String body skips the ret check and goes straight to onResponse.
            if(response.body() instanceof String) {
                try {
                    onResponse(response.body());
                } catch (Throwable throwable) {
                    // Whatever the subclass throws is turned into code -3, with the stack trace
                    // text as the message.
                    onFailure(-3, insertErrorMessage(DZLog.getStackTrace(throwable)));
                }
            } else {
                // Bodies carrying "ret"/"message" fields are checked for server error codes
                try {
                    // getDeclaredField sees only the body's own class, not its superclasses. A
                    // missing field, a null body or a ret that getInt cannot read throws into the
                    // catch below, which treats the body as a success.
                    Field retField = response.body().getClass().getDeclaredField("ret");
                    retField.setAccessible(true);

                    Field messageField = response.body().getClass().getDeclaredField("message");
                    messageField.setAccessible(true);
                    int ret = retField.getInt(response.body());
                    if(ret != 0) {
                        // If message is not a String, the cast throws into the outer catch, and
                        // the body goes to onResponse even though ret is non-zero.
                        String message = ((String) messageField.get(response.body()));
                        // Zero means no local text. For example, ret 10103 gives the
                        // password-error string, while ret 500 keeps the server message.
                        int resId=0;
                        switch (ret) {
                            case ERROR_PHONE_REGISTERED:
                                resId=R.string.error_phone_registered;
                                break;
                            case ERROR_USER_NOT_EXISTS:
                                resId=R.string.error_user_not_exists;
                                break;
                            case ERROR_PASSWORD_ERROR:
                                resId=R.string.error_password_error;
                                break;
                            case ERROR_PHONE_INVALID:
                                resId=R.string.error_phone_invalid;
                                break;
                            case ERROR_SMS_TOO_FREQUENTLY:
                                resId=R.string.error_sms_too_frequently;
                                break;
                            case ERROR_CAPTCHA_EXPIRED:
                                resId=R.string.error_captcha_expired;
                                break;
                            case ERROR_CAPTCHA_WRONG:
                                resId=R.string.error_captcha_wrong;
                                break;
                            case ERROR_CAPTCHA_FAILURE:
                                resId=R.string.error_captcha_failure;
                                break;
                            case ERROR_EMAIL_REGISTERED:
                                resId=R.string.error_email_registered;
                                break;
                        }
                        if (resId!=0){
                            message= MyApp.get().getString(resId);
                        }
                        // The subclass gets the failure first; only then does a 401 show a toast
                        // and navigate to logout.
                        onFailure(ret,message);
                        if (ret == ERROR_NOT_LOGIN){
                            // The toast appears only when an access token is stored, but the
                            // logout navigation runs either way.
                            if (!TextUtils.isEmpty(DZSet.getValue("access_token", ""))){
                                Toast.makeText(MyApp.getContext(), R.string.login_agan_error, Toast.LENGTH_SHORT).show();
                            }
                            NavigateManager.startToLoginOut(MyApp.getContext());
                        }
                    } else {
                        try {
                            onResponse(response.body());
                        } catch (Throwable e) {
                            onFailure(-3, insertErrorMessage(DZLog.getStackTrace(e)));
                        }
                    }
                } catch (Exception e) {
                    // This is the fallback for bodies without a readable ret/message pair: they
                    // are handed over as successful results.
                    try {
                        onResponse(response.body());
                    } catch (Throwable throwable) {
                        onFailure(-3, insertErrorMessage(DZLog.getStackTrace(throwable)));
                    }
                }
            }
        } else {
            // For a non-2xx HTTP status, the HTTP reason phrase is passed as the message with code
            // -2.
            onFailure(-2,insertErrorMessage(response.message()));
        }
    }

    @NonNull
    private String insertErrorMessage(String msg) {
        // This is a plain substring test on the whole text, so it also matches stack traces. For
        // example, "java.net.SocketTimeoutException: timeout" contains "time" and becomes the
        // generic network-error string.
        if (msg.contains("HostException") || msg.contains("time") || msg.contains("only-if-cached") || msg.contains("ConnectException")) {
             msg = MyApp.get().getString(R.string.network_err);
        }
        return msg;
    }

    /**
     * statusCode is -1, -2 or -3 for local failures, or otherwise the server's non-zero ret.
     */
    abstract public void onFailure(int statusCode, String error_msg);

    /**
     * This may throw; any Throwable it raises is caught and reported through onFailure with code
     * -3.
     */
    abstract public void onResponse (T t) throws Throwable;
}
