/*
 * Lists the installed apps that do not carry the system flag. process reads the installed packages
 * on the main thread, then a worker thread builds an AppInfo with label, package name and icon for
 * each non-system package and posts adapter creation back through runOnUiThread, because views may
 * only be changed on the main thread. No adapter is set when no app qualifies.
 */
package com.xf9.smart.app.setting.popuwindow.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.setting.adapter.AppListAdapter;
import com.xf9.smart.app.setting.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.LogUtil;

/**
 * @description: app选择
 */


public class AppSelectActivity extends AppBaseActivity {

    private ListView appListView;
    private PackageManager pm;
    private List<PackageInfo> packageInfoList;

    private List<AppInfo> appList = new ArrayList<>();

    @Override
    protected int initLayoutID() {
        // Set here because setAdapter hands this field to AppListAdapter.
        context = this;
        return  R.layout.app_manager_activity_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        initTitle();

        appListView = (ListView) findView(R.id.appList);
    }

    private void initTitle(){
        setTitleTextView(R.string.title_app_manager);
    }

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        pm = getPackageManager();
        packageInfoList= pm.getInstalledPackages(0);
        // The worker runs addAppList before setAdapter, so appList is complete before the main
        // thread reads it.
        new Thread(runnable).start();
    }

    //耗时操作
    Runnable runnable=new Runnable(){
        @Override
        public void run() {
            addAppList();
            setAdapter();
        }
    };

    private void setAdapter(){
        if (appList!=null && appList.size()!=0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppListAdapter appListAdapter = new AppListAdapter(context, appList);
                    appListView.setAdapter(appListAdapter);
                }
            });
        }
    }

    private void addAppList(){
        if (packageInfoList!=null && packageInfoList.size()!=0){
            for (PackageInfo packageInfo : packageInfoList){
                // A package is kept only when FLAG_SYSTEM is unset, making the masked value 0.
                int appFlag = packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;//获取非系统应用
                LogUtil.e("appFlag ---->>" + appFlag);
                if (appFlag == 0){
                    AppInfo ai = new AppInfo();
                    ai.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                    ai.pkgName = packageInfo.packageName;
                    ai.appIcon = packageInfo.applicationInfo.loadIcon(pm);
                    // appList is never cleared here, so each run appends to what it already holds.
                    appList.add(ai);
                }
            }
        }
    }
}
