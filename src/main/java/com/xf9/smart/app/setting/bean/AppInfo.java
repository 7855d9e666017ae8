package com.xf9.smart.app.setting.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app as listed by the app picker: label, package name and icon. The fields are
 * filled directly by the screen that builds the list.
 */
public class AppInfo {

    public String appName;
    public String pkgName;
    public Drawable appIcon;

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
