/*
 * Reports network state from the application Context. init must be called before either check, or
 * both checks throw NullPointerException.
 */
package com.xf9.smart.http.retrofit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context context;


    public static void init(Context context) {
        // Keeps the application Context rather than the caller's, so the static field holds no
        // Activity; the lint suppression is for that static field.
        NetUtils.context = context.getApplicationContext();
    }

    /**
     * 是否有网络
     */
    public static boolean isConnected() {
        boolean connected = false;
        if (context != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager != null) {
                    NetworkInfo mNetworkInfo = mConnectivityManager
                            .getActiveNetworkInfo();
                    // Counts as connected only when an active network exists and both isConnected
                    // and the CONNECTED state agree; no active network gives false.
                    if (mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                    }
                }
        } else {
            throw new NullPointerException("你需要在Application里初始化这个工具!");
        }
        return connected;
    }

	public static boolean isWifi() {
		boolean isWifi = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				// The result depends only on the active network's type, so mobile data or no
				// network both give false.
				isWifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
			}

		} else {
			throw new NullPointerException("你需要在Application里初始化这个工具!");
		}
		return isWifi;
	}

}
