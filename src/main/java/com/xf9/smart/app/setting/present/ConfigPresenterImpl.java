/*
 * Presenter for the app settings screen backed by a ConfigShare created from the given context.
 * findCache and cleanCache measure and empty the context's cache directory, with cleanCache doing
 * the file work on a new thread and posting the outcome to the main looper. Each change method
 * stores the choice, sets the has-changed flag on the ConfigShare held by MyApp, sends user info
 * through AppUtil, then reports success to the view.
 */
package com.xf9.smart.app.setting.present;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.share.ConfigShare;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.beldaria.lib.util.DeviceUtil;

public class ConfigPresenterImpl implements ConfigContract.Presenter {

    private ConfigContract.View view;
    private Context context;
    private ConfigShare configShare;

    public ConfigPresenterImpl(Context context, ConfigContract.View view) {
        this.context = context;
        this.view = view;
        configShare = new ConfigShare(context);
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void findCache() {

        File file = context.getCacheDir();

        if (file.exists()) {
            long size = DeviceUtil.totalFileSize(file);
            // Bytes are divided by 1024*1024 as floats and shown with two decimals plus M, so
            // 1572864 bytes gives 1.50M; with no cache directory the view is not updated.
            NumberFormat nf = new DecimalFormat("#,##0.00");

            view.setCache(nf.format(((float) size) / ((float) 1024 * 1024)) + "M");
        }


    }

    @Override
    public void checkUpdate() {


    }

    @Override
    public void downLoad() {


    }

    @Override
    public void cleanCache() {
        final File file = context.getCacheDir();
        // Bound to the main looper so the view callbacks run off the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = context.getCacheDir();
                long remaining = 0;
                if (file.exists()) {
                    DeviceUtil.clearCacheFolder(file);
                    // Size is measured again after clearing; an absent directory leaves remaining
                    // at 0 and counts as fully cleared.
                    remaining = DeviceUtil.totalFileSize(file);
                }
                // Copied into a final local so the posted Runnable can read it.
                final long left = remaining;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (left == 0) {
                            view.cleanCacheSuccess();
                            // Writes the fixed text 0.0M rather than calling findCache, whose
                            // format would give 0.00M.
                            view.setCache("0.0M");
                        } else {
                            // Anything left over is reported by measuring again on the main
                            // thread; no failure callback is made here.
                            findCache();
                        }
                    }
                });
            }
        }).start();


    }

    @Override
    public void changeUnit(int unitType) {
        configShare.setAppUnit(unitType);
        // The flag goes through the ConfigShare held by MyApp, not through the configShare field.
        MyApp.get().getConfigShare().setHasChanged(true);
        AppUtil.sendUserInfo(context);//发送用户信息


        // Success is reported as soon as the calls above return.
        view.changeUnitSuccess();
    }

    @Override
    public void changeTimeType(int typePosition) {
        MyApp.get().getConfigShare().setHasChanged(true);
        configShare.setAppTime(typePosition);
        AppUtil.sendUserInfo(context);

        view.changeTimeTypeSuccess();
    }

    @Override
    public void changeTemperatureType(int checkType) {
        MyApp.get().getConfigShare().setHasChanged(true);
        configShare.setAppTemperatureType(checkType);
        AppUtil.sendUserInfo(context);

        view.changeTemperatureTypeSuccess();

    }

    @Override
    public void findConfig() {
        // Pushes the three stored choices so the view can show its current state.
        view.setAppUnit(configShare.getAppUnit());
        view.setAppType(configShare.getAppTime());

        view.setAppTemperature(configShare.getAppTemperatureType());
    }

}
