/*
 * Signs a user in on a ShareSDK platform chosen by name and hands the outcome to a
 * LoginThirdCallback. authorize looks the platform up, attaches a listener and then starts
 * authorization. Every outcome goes through mainHandler, so the callback runs on the main thread
 * and never inside authorize itself: an unknown platform, a missing user id, an error, a cancel or
 * a success.
 */
package com.xf9.smart.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in (Facebook, QQ, WeChat, Twitter) through ShareSDK. The result is delivered on
 * the main thread: the platform's user id on success, a message otherwise.
 */
public class LoginUtil {

    /**
     * All callbacks are posted through this handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Signs in on the ShareSDK platform named platformName and reports to callback.
     */
    public static void authorize(final String platformName, final LoginThirdCallback callback) {
        // A null result is reported as a failure rather than thrown. The failure is posted, so it
        // also arrives after authorize returns.
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            fail(callback, "unknown platform " + platformName);
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform plat, int action, HashMap<String, Object> res) {
                // Success is judged by the stored user id, not by the completion callback alone. A
                // null or empty id turns the completion into onFaile.
                final String userId = plat.getDb().getUserId();
                if (userId == null || userId.length() == 0) {
                    fail(callback, plat.getName() + ": no user id");
                    return;
                }
                // Posting delivers onSuccess on the main thread whichever thread ShareSDK
                // completed on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(plat.getName(), userId);
                    }
                });
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                fail(callback, plat.getName() + ": " + t);
            }

            @Override
            public void onCancel(Platform plat, int action) {
                fail(callback, plat.getName() + ": cancelled");
            }
        });
        // The listener must be set before this call, since the outcome comes only through it.
        platform.authorize();
    }

    private static void fail(final LoginThirdCallback callback, final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFaile(errorMsg);
            }
        });
    }

    public interface LoginThirdCallback {
        void onSuccess(String plat, String userId);

        void onFaile(String errorMsg);
    }
}
