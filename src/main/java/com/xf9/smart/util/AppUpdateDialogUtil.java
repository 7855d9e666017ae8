/*
 * Shows a non-cancelable app update dialog with the current and new version names plus release
 * notes, then tracks a download through events on the shared RxBus. Pressing update disables both
 * buttons, swaps the notes for the progress area and passes the download URL to the caller's
 * callback; the server-download option closes the dialog and calls the other callback. Bundles
 * posted on the bus drive the progress bar, size text and percentage, and close the dialog on
 * success or failure. The bus subscription stays active until the dialog is dismissed.
 */
package com.xf9.smart.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;

import org.beldaria.lib.util.ToastUtil;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class AppUpdateDialogUtil {
    public static void showAppUpdateDialog(final Context context, String curVersionName, String newVersionName, String msg, final String download_url, final OnClickUpdataDownload onClickUpdataDownload) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first created; setting the custom layout afterwards keeps it from being replaced.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.app_prompt_update_alertdialog);
        LinearLayout ll_title = (LinearLayout) window.findViewById(R.id.ll_title); // 标题布局
        ll_title.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title); // 标题
        tv_title.setText(R.string.version_update);
        final View download_fl = window.findViewById(R.id.download_fl); // 下载层布局
        final TextView tv_size = (TextView) window.findViewById(R.id.tv_size); // 大小
        final TextView tv_progress = (TextView) window.findViewById(R.id.tv_progress); //   进度
        final ProgressBar pb = (ProgressBar) window.findViewById(R.id.pb);
        pb.setProgress(0);
        final TextView tv_content = (TextView) window.findViewById(R.id.tv_content); // 提示内容
        tv_content.setMovementMethod(new ScrollingMovementMethod());
        // The body is the current version line, a newline, the latest version line, then the
        // new-version-content string followed directly by msg.
        String message = context.getString(R.string.current_version) + "："+curVersionName +"\n"+context.getString(R.string.last_version)+"："+newVersionName + context.getString(R.string.new_version_content) + msg;
        tv_content.setText(message);
        final TextView tv_sure = (TextView) window.findViewById(R.id.tv_sure); // 更新
        final TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle); // 取消
        TextView tv_server_download = (TextView) window.findViewById(R.id.tv_server_download); // 服务器下载
        final LinearLayout ll_content = (LinearLayout) window.findViewById(R.id.ll_content); // 提示窗口
        final LinearLayout ll_server_download = (LinearLayout) window.findViewById(R.id.ll_server_download); // 服务器下载
        // 取消
        tv_cancle.setText(R.string.cancel);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // 更新
        tv_sure.setText(R.string.update_app);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled so the download cannot be started twice; from here the
                // dialog closes through the server-download option or a success or failure event
                // on the bus.
                tv_cancle.setEnabled(false); // 设置不可点击
                tv_sure.setEnabled(false);
                tv_content.setVisibility(View.GONE);
                download_fl.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
                ll_server_download.setVisibility(View.VISIBLE);
                if(onClickUpdataDownload!=null)
                    onClickUpdataDownload.onUpdate(download_url);

            }
        });
        // 服务器下载
        tv_server_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if(onClickUpdataDownload!=null)
                    onClickUpdataDownload.onBackDownload();

            }
        });

        // 监听进度
        final Subscription subscription = RxBus.getInstance().toObserverable()
                .map(new Func1<Object, Bundle>() {
                    @Override
                    public Bundle call(Object o) {
                        // Every bus event is cast to Bundle; an event of any other type fails in
                        // this map and is passed to the error action below.
                        return (Bundle) o;
                    }
                }).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                // Events count only while the progress bar's own visibility is VISIBLE; a failure
                // key takes precedence, and any other keys in that same Bundle are then ignored.
                if (pb != null && pb.getVisibility()==View.VISIBLE) {
                    if (bundle.containsKey("download_apk_fail")) {
                        Log.d("pb_download", "call: DOWNLOAD_APK_FAIL");
                        ToastUtil.showLong(context, context.getString(R.string.download_failed));
                        dialog.cancel();
                    } else {
                        if (bundle.containsKey("download_apk_progress_max")) {
                            Log.d("pb_download", "call: DOWNLOAD_APK_PROGRESS_MAX");
                            // Kept in the static field because later progress events divide by it,
                            // so a max event has to arrive before progress events for the size
                            // text and percentage to be meaningful.
                            maxLength = bundle.getInt("download_apk_progress_max");
                            pb.setMax(maxLength);
                        }
                        if (bundle.containsKey("download_apk_progress")) {
                            Log.d("pb_download", "call: DOWNLOAD_APK_PROGRESS");
                            int length = bundle.getInt("download_apk_progress");
                            tv_size.setText(FileUtil.formatSize(length) + "/" + FileUtil.formatSize(maxLength));
                            // Example: 512000 of 1024000 gives 0.5 × 100 = 50, shown as "50%"; the
                            // bar is set in raw units because its max was set to maxLength.
                            int progress = Math.round((length / ((float) maxLength)) * 100);
                            tv_progress.setText(progress + "%");
                            pb.setProgress(length);
                        }
                        if (bundle.containsKey("download_apk_success")) {
                            Log.d("pb_download", "call: DOWNLOAD_APK_SUCCESS");
                            ToastUtil.showLong(context, context.getString(R.string.download_success));
                            dialog.cancel();
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // cancel() on every path leads to a dismiss, so the bus subscription is released
                // however the dialog closes.
                subscription.unsubscribe();
            }
        });
    }

    /**
     * onUpdate receives the download URL after the update button is pressed; onBackDownload runs
     * after the dialog is cancelled from the server-download option.
     */
    public interface OnClickUpdataDownload{
        void onUpdate(final String download_url);

        void onBackDownload();
    }

    /**
     * Total length from the latest max event; because it is static, every dialog this class shows
     * shares it.
     */
    private static int maxLength;
}
