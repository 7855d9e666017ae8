/*
 * Downloads an update package in the background and installs it. onStartCommand shows an ongoing
 * progress notification and runs a DownloadTask on a new thread. The task reads the file size into
 * maxLength, then lets FileDownloader report progress. Each report is wrapped in a Bundle and
 * passed through sernBundle to the handler, which re-sends it on RxBus and, for
 * "download_apk_progress", redraws the notification. A finished package is installed only if it
 * has this app's package name and signatures; on success and on exceptions the notification is
 * cancelled and the service stops itself.
 */
package com.xf9.smart.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.http.download.DownloadProgressListener;
import com.xf9.smart.http.download.FileDownloader;
import com.xf9.smart.util.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadService extends Service {

    private static final int NOTIFICATION_ID = 2;// 通知的标识
    /**
     * 下载安装包存放地址
     */
    private static final String SAVE_FILE_PATH = AppConstant.FileStorage.FILE_ROOT + "/apk";
    /**
     * 下载线程的数目
     */
    private static final int DOWNLOAD_THREAD_NUMBERS = 1;//这里只建一个线程来实现下载
    private static final int PROCESSING = 1;//主要用来更新进度用
    private static final int FAILURE = -1;//主要用来更新进度用
    public static final String DOWNLOAD_PATH = "DOWNLOAD_PATH";
    /**
     * rv, notification and notificationManager are created by showNotificationProgress and reused
     * by updateNotification, so that method must run first.
     */
    RemoteViews rv;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Holds 100 until run replaces it with the file size. It is written on the download thread and
     * read on the handler's thread.
     */
    private int maxLength = 100;
    private DownloadTask task;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the service after its process was
        // killed. With no URL there is nothing to download, so the service stops and asks not to
        // be restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String downloadurl = intent.getStringExtra(DOWNLOAD_PATH);
        //创建一个Notification Managerr用于读写通知
        showNotificationProgress(this);
        download(downloadurl, new File(SAVE_FILE_PATH));
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the running loader so the download thread does not keep going after the service is
        // gone.
        exit();
    }

    private void exit() {
        if (task != null)
            task.exit();
    }

    /**
     * 开始下载
     */
    private void download(String path, File savDir) {
        task = new DownloadTask(path, savDir);
        new Thread(task).start();
    }

    /**
     * Created while the service is constructed, so it is bound to the main thread's looper;
     * messages from the download thread are handled there, in order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = (Bundle) msg.obj;
            RxBus.getInstance().send(bundle);
            // Only progress bundles touch the notification; max, success and fail bundles go to
            // RxBus alone.
            if (bundle.containsKey("download_apk_progress")) {
                updateNotification(maxLength, bundle.getInt("download_apk_progress"));
            }
        }
    };

    /**
     * Lets the download thread hand a Bundle to the handler's thread instead of touching the
     * notification views itself.
     */
    private void sernBundle(Bundle bundle) {
        Message message = new Message();
        message.obj = bundle;
        handler.sendMessage(message);
    }

    /**
     * Must run before any updateNotification call, because it creates rv, notification and
     * notificationManager.
     */
    public void showNotificationProgress(Context context) {
        NotificationCompat.Builder builderProgress = new NotificationCompat.Builder(context);
        //setOngoing设置true时，用户不可手动清除
        builderProgress.setOngoing(true);
        builderProgress.setSmallIcon(R.mipmap.app_icon);

        rv = new RemoteViews(context.getPackageName(), R.layout.layout_download_notification);
        //更新ProgressBar
        rv.setProgressBar(R.id.pb, 100, 0, false);
        rv.setTextViewText(R.id.tv_message, getString(R.string.downloading));
        rv.setImageViewResource(R.id.iv, R.mipmap.app_icon);

        builderProgress.setContent(rv);
        builderProgress.setTicker(getString(R.string.startdownload));
        notification = builderProgress.build();
        //它将处于活动状态，直到它取消或包含在 NotificationManager.cancel()。
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void updateNotification(long max, long progress) {
        rv.setTextViewText(R.id.tv_size, FileUtil.formatSize(progress) + "/" + FileUtil.formatSize(max));

        //更新ProgressBar
        int result = Math.round((((float) progress) / max) * 100);
        // Example: 512000 of 1024000 bytes gives 0.5 × 100 = 50, so the text reads "50%" and the
        // bar is half full. With max 0 and progress 0, the ratio is NaN, which Math.round turns
        // into 0.
        rv.setTextViewText(R.id.tv_progress, result + "%");
        rv.setProgressBar(R.id.pb, 100, result, false);

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 安装文件
     *
     * @param mUrl
     */
    private void installApk(String mUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required because the installer is launched from a service,
        // which has no activity task of its own.
        intent.setDataAndType(Uri.fromFile(new File(mUrl)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 检查安装包与当前应用是否为同一包名且签名一致
     */
    private boolean hasSameSigner(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // Rejects a package that cannot be read, carries no signatures, or has a different
            // package name.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            // Compared as sets, so order and duplicates don't matter, but every signer must match.
            // Any exception counts as a mismatch.
            return new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Runs on its own thread. loader is created in run and reached from the main thread through
     * exit.
     */
    private final class DownloadTask implements Runnable {
        private String path;
        private File saveDir;
        private FileDownloader loader;

        public DownloadTask(String path, File saveDir) {
            this.path = path;
            this.saveDir = saveDir;
        }

        /**
         * 退出下载
         */
        public void exit() {
            // loader stays null until run creates it, so calling exit before that does nothing.
            if (loader != null) loader.exit();
        }

        DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
            @Override
            public void onDownloadSize(int size) {
                Log.d("onDownloadSize", "onDownloadSize: " + size);
                Bundle b = new Bundle();
                // The reported size is sent as progress against maxLength.
                b.putInt("download_apk_progress", size);
                sernBundle(b);
            }

            @Override
            public void onDownloadSuccess(String absolutePath) {
                //取消通知 (on the handler, after the progress updates still queued there)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.cancel(NOTIFICATION_ID);
                    }
                });
                Bundle b = new Bundle();
                // The signature check runs on the download thread. A failed check sends
                // "download_apk_fail" and skips installing.
                if (hasSameSigner(absolutePath)) {
                    b.putString("download_apk_success", "download_apk_success");
                    sernBundle(b);
                    installApk(absolutePath);
                } else {
                    b.putString("download_apk_fail", "");
                    sernBundle(b);
                }
                // The no-argument stopSelf stops the service regardless of which start request
                // launched it.
                DownloadService.this.stopSelf();
            }
        };

        public void run() {
            try {
                loader = new FileDownloader(MyApp.getContext(), path, saveDir, DOWNLOAD_THREAD_NUMBERS);
                Bundle b = new Bundle();
                // The size is read before downloading, so listeners and the percentage have a
                // total to work with.
                maxLength = loader.getFileSize();
                b.putInt("download_apk_progress_max", maxLength);
                Log.d("max", "run: max = " + maxLength);
                sernBundle(b);
                loader.download(downloadProgressListener);
            } catch (Exception e) {
                // Any exception from creating the loader, reading the size or downloading ends
                // here. It takes the same cancel, fail and stop path as a rejected package.
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.cancel(NOTIFICATION_ID);
                    }
                });
                Bundle b = new Bundle();
                b.putString("download_apk_fail", "");
                sernBundle(b);
                DownloadService.this.stopSelf();

            }
        }
    }
}
