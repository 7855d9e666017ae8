/*
 * Asks the server for the newest app version, publishes its version name on RxBus under
 * "get_app_version", and compares its version code with the installed one. If the server's code is
 * not higher, a "latest version" toast appears only when isShowDialog is true. Otherwise an update
 * dialog opens, and choosing update starts DownloadService with the chosen address as its
 * DOWNLOAD_PATH extra. Failure messages are also shown only when isShowDialog is true, so
 * background checks stay silent.
 */
package com.xf9.smart.app.main_tabs.present;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.service.DownloadService;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.AppVersionNetBean;
import com.xf9.smart.util.AppUpdateDialogUtil;
import com.xf9.smart.util.AppUtil;

import org.beldaria.lib.util.ToastUtil;

public class NetOperImpl {


    private static long startTime = 0;

    /**
     * isShowDialog is read inside the anonymous callback, so it must stay effectively final.
     */
    public static void checkNewVersionAndTips(final Context context, boolean isShowDialog) {
        APIReq.getInstance().checkAppNewVersion().enqueue(new OnResponseListener<AppVersionNetBean>() {
            @Override
            public void onResponse(AppVersionNetBean body) throws Throwable {
                cancel(isShowDialog);
                AppVersionNetBean.DataBean data = body.getData();
                //给设置页面发送当前最新版本信息
                Bundle bundle = new Bundle();
                // The version name is sent before the comparison, so listeners receive it whether
                // or not an update exists.
                bundle.putString("get_app_version", data.getVersion_name());
                RxBus.getInstance().send(bundle);

                //比较当前版本
                if (data.getVersion_code() <= AppUtil.getAppVersionCode(MyApp.getContext())) {
                    // Reached when the server code is not higher: server 12 against installed 12
                    // lands here, while 13 opens the update dialog.
                    if (isShowDialog) {
                        ToastUtil.showShort(context, context.getString(R.string.is_latest_version));
                    }
                } else {
                    AppUpdateDialogUtil.showAppUpdateDialog(context, AppUtil.getAppVersionName(MyApp.getContext()),
                            data.getVersion_name(),
                            data.getDescription(), data.getDownload_url(), new AppUpdateDialogUtil.OnClickUpdataDownload() {
                                @Override
                                public void onUpdate(String fileaddress) {
                                    Intent intent = new Intent(context, DownloadService.class);
                                    intent.putExtra(DownloadService.DOWNLOAD_PATH, fileaddress);
                                    // The download itself runs in DownloadService; this callback
                                    // only hands it the address.
                                    context.startService(intent);
                                }

                                @Override
                                public void onBackDownload() {

                                }
                            });
                }
            }

            @Override
            public void onFailure(int ret, String msg) {
                if (isShowDialog) {
                    ToastUtil.showShort(context, msg);
                }
                cancel(isShowDialog);
            }
        });
    }

    private static void cancel(boolean isShowDialog) {
    }

}
