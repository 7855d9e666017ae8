/*
 * Helpers for incoming calls: ending the current call through the non-public ITelephony interface,
 * reached by reflection, and silencing and then restoring the ringer. Reflection failures are
 * reported to the crash manager instead of being thrown.
 */
package com.xf9.smart.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.pgyersdk.crash.PgyCrashManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallUtil {
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls get the
     * same object.
     */
    private static CallUtil instance = null;

    /**
     * Ringer mode saved by the last mute, or -1 when nothing is saved; because it is static, all
     * callers share it.
     */
    private static int previousMuteMode = -1;

    public static synchronized CallUtil getInstance() {
        if(instance == null){
            instance = new CallUtil();
        }
        return instance;
    }

    /**
     * 挂断电话
     */
    @TargetApi(18)
    public void rejectCall(Context context) {
        Class<TelephonyManager> c = TelephonyManager.class;
        try {
            // getITelephony is not a public TelephonyManager method, so it is fetched by
            // reflection and made accessible before it is invoked.
            Method getITelephonyMethod = c
                    .getDeclaredMethod("getITelephony", (Class[]) null);
            getITelephonyMethod.setAccessible(true);
            TelephonyManager mTelephonyManager =
                    (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
            ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(
                    mTelephonyManager, (Object[]) null);

            iTelephony.endCall();

        } catch (NoSuchMethodException | InvocationTargetException | RemoteException | IllegalAccessException e) {
            PgyCrashManager.reportCaughtException(context,e);
        }
    }

    /**
     * Calls must alternate: mute saves the current mode before silencing, and unmute restores it
     * and clears the saved value. Two mutes in a row save SILENT as the mode to restore, and an
     * unmute with nothing saved passes -1.
     */
    public void toggleRingerMute(Context context, boolean mute){
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(mute){
            previousMuteMode = am.getRingerMode();
            Log.i("来电","静音" + previousMuteMode);
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }else{
            Log.i("来电","正常" + previousMuteMode);
            am.setRingerMode(previousMuteMode);
            previousMuteMode = -1;
        }

    }

    @TargetApi(18)
    public void rejectCall2(Context context) {

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Java reflection to gain access to TelephonyManager's
            // ITelephony getter
            Method m = TelephonyManager.class.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
            Class<?> c = telephonyService.getClass(); // Get its class
            // Unlike rejectCall, endCall is looked up on the runtime class of the returned object
            // rather than through the compiled ITelephony interface, and any exception is caught.
            m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
            m.setAccessible(true); // Make it accessible
            m.invoke(telephonyService); // invoke endCall()

        } catch (Exception e) { // Many things can go wrong with reflection calls
            PgyCrashManager.reportCaughtException(context,e);
        }
    }


}
