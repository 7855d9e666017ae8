/*
 * Application singleton that sets up app-wide helpers and holds the current user and the lazily
 * created preference caches. onCreate initialises the toast, settings, ORM database and network
 * helpers, then creates the storage folders. Share objects and the user DAO are created on a
 * background thread. It also picks one of two BLE UUID sets by device type and starts the BLE and
 * location upload services. The cache getters are synchronized and create each object once,
 * whether the background thread or a caller gets there first. Until the background work finishes,
 * getUserInfo returns null.
 */
package com.xf9.smart.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mob.MobApplication;
import com.polidea.rxandroidble.internal.RxBleLog;
import com.xf9.smart.bluetooth.ble._UUID;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBLE;
import com.xf9.smart.bluetooth.ble.service.BleService;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.bluetooth.blei6._UUIDI6;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.db.dao.UserInfoDao;
import com.xf9.smart.db.orm.databases.base.DBHelper;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.db.orm.databases.bean.Health;
import com.xf9.smart.db.orm.databases.bean.Weather;
import com.xf9.smart.http.LocationUploadService;
import com.xf9.smart.http.retrofit.NetUtils;
import com.xf9.smart.model.net.UserBean;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.JsonUtil;
import com.xf9.smart.util.share.ConfigShare;
import com.xf9.smart.util.share.ContinueRecoredShare;
import com.xf9.smart.util.share.HealthShare;
import com.xf9.smart.util.share.RealSportCache;
import com.xf9.smart.util.share.RecoredShare;
import com.xf9.smart.util.share.UserShare;

import java.util.Calendar;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.FileUtil;
import org.beldaria.lib.util.LogUtil;

public class MyApp extends MobApplication {

    public static final String TAG = MyApp.class.getSimpleName();
    private static MyApp myApp;
    /**
     * The in-memory copy of the profile response. setUser also persists it as JSON under "user" in
     * DZSet.
     */
    private UserBean user;
    //当前用户
    public UserInfo userInfo;
    private static Context context;
    //用户数据库操作类
    private volatile UserInfoDao userInfoDao;
    /**
     * 网络访问队列
     */
    private RequestQueue queues;
    /**
     * 当前手机
     */
    public static final String mobile = Build.MODEL;
    /**
     * 用户信息缓存
     */
    private volatile UserShare userShare;
    /**
     * 连接信息保存
     */
    private volatile ConfigShare configShare;
    private volatile HealthShare healthShare;
    /**
     * 实时数据缓存
     */
    private volatile RealSportCache realSportCache;
    private ContinueRecoredShare continueRecoredShare;

    public UserBean getUser_2() {
        // Loads lazily from the stored JSON. A Throwable is caught and printed, leaving user null,
        // so the next call tries again.
        if (user == null) {
            try {
                String userJson = DZSet.getValue("user", "");
                user = JsonUtil.toBean(userJson, UserBean.class);
            } catch (Throwable pThrowable) {
                pThrowable.printStackTrace();
            }
        }
        return user;
    }

    public void setUser(UserBean pUser) {
        user = pUser;
        String userJson = JsonUtil.toJson(user);
        DZSet.setValue("user", userJson);
    }

    public static MyApp get() {
        return myApp;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so their classes can be loaded on
        // platforms without built-in multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DZToast.init(this);
        DZSet.init(this);
        // This is the ORM DBHelper, with its own file name, version and bean classes. It is a
        // different class from com.xf9.smart.db.dao.DBHelper, which initDB uses for the user
        // table.
        DBHelper.init(this, "getfit3_0.db", 3,
                BloodPressureBean.class, Health.class, Weather.class);
        NetUtils.init(this);
        userInfo = new UserInfo();
        // get() and getContext() return null until these assignments run.
        myApp = this;
        MyApp.context = this;
        initFileStorage();//初始化目录
        //init 保存的数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. Callers on other threads may find userShare or
                // userInfoDao still null in the meantime.
                initShare();
                initDB();
            }
        }).start();
        /*初始化设备*/
        if (DeviceType.isI6())
            RxBLE.init(this, _UUIDI6.SERVICE, _UUIDI6.DESC, _UUIDI6.WRITE, _UUIDI6.NOTIFY);
        else
            RxBLE.init(this, _UUID.SERVICE, _UUID.DESC, _UUID.WRITE, _UUID.NOTIFY);

        //启动服务
        Intent intent = new Intent(context, BleService.class);
        // Both services are started for the whole app and are stopped together in onTerminate.
        startService(intent);
        Intent uploadIntent = new Intent(context, LocationUploadService.class);
        startService(uploadIntent);
        RxBleLog.setLogLevel(Log.INFO);
    }

    /**
     * 获取队列
     *
     * @return
     */
    public RequestQueue getHttpQueues() {
        if (queues == null) {
            queues = Volley.newRequestQueue(getApplicationContext());
        }
        return queues;
    }

    /**
     * @param req
     * @param tag
     * @param <T>
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to the class name, so every request carries a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getHttpQueues().add(req);
    }

    /**
     * 添加文件存储目录
     */
    private void initFileStorage() {
        //创建框架目录
        FileUtil.createFolder(AppConstant.FileStorage.FILE_ROOT);
        FileUtil.createFolder(AppConstant.FileStorage.STORAGE_DB_PATH);
        FileUtil.createFolder(AppConstant.FileStorage.SAVE_REAL_PATH);//保存实时数据的目录；
        FileUtil.createFile(AppConstant.DBInfo.DB_NAME);
    }

    /**
     * 初始化数据库
     */
    private synchronized void initDB() {
        // The synchronized method with a null check creates the DAO once, whether it is reached
        // first from the background thread or from saveUserInfo.
        if (userInfoDao == null) {
            com.xf9.smart.db.dao.DBHelper.getHelper(context);
            userInfoDao = com.xf9.smart.db.dao.DBHelper.get().getUserInfoDao();
        }
    }

    /**
     * 初始化操作类；
     */
    private synchronized void initShare() {
        // userShare has no getter of its own, so this is the only place it is created.
        if (userShare == null) {
            userShare = new UserShare(context);
        }
        // The getters are called only for their lazy creation. getContinueRecoredShare is not
        // among them and is created on first use.
        getConfigShare();
        getHealthShare();
        getRecoredShare();
        getRealSportCache();
    }

    @Override
    public void onTerminate() {
        Intent intent = new Intent(context, BleService.class);
        stopService(intent);
        Intent uploadIntent = new Intent(context, LocationUploadService.class);
        stopService(uploadIntent);
        RxBLE.stop();
        super.onTerminate();
    }


    /**
     * 返回当前用户对象，如果此用户对象为null,那么就表示当前没有用户登陆状态
     *
     * @return
     */
    public UserInfo getUserInfo() {
        UserInfo info = null;
        if (userShare != null) {
            // The public userInfo field is overwritten with the cached share value whenever
            // userShare exists. It is then replaced by the row loaded from the DAO under that
            // cached id.
            userInfo = userShare.getUserInfo();
            if (userInfo != null && userInfoDao != null) {
                userInfo = userInfoDao.load(userInfo.getId());
                info = userInfo;
            }
        }
        // Returns null while userShare or the DAO is not yet created, or when the share holds no
        // user.
        return info;
    }

    public void saveUserInfo() {
        // userInfoDao and userShare are created here if the background init has not run yet.
        if (userInfo != null) {
            // Creates userShare and userInfoDao here if the background thread has not done so yet,
            // so both can be used below.
            initShare();
            initDB();
            //自动填充用户名字
            String userName = userInfo.getUserName();
            // The user name defaults to the nickname when it is empty.
            if (TextUtils.isEmpty(userName)) {
                userName = userInfo.getNickName();
                userInfo.setUserName(userName);
            }
            //---用户信息保存到数据库
            userInfoDao.save(userInfo);
            // The key assigned by the save is read back and written into userInfo, so the copy
            // cached in userShare carries the id that getUserInfo uses to load the row.
            long id = userInfoDao.getKey(userInfo);
            LogUtil.e("id==" + id);
            userInfo.setId(id);
            //---用户信息缓存
            userShare.saveUserInfo(userInfo);
        }
    }

    /**
     * 设备信息保存
     *
     * @return
     */
    public synchronized ConfigShare getConfigShare() {
        if (configShare == null) {
            configShare = new ConfigShare(context);
        }
        return configShare;
    }

    /**
     * 未同步数量信息保存
     *
     * @return
     */
    public synchronized HealthShare getHealthShare() {
        if (healthShare == null) {
            healthShare = new HealthShare(context);
        }
        return healthShare;
    }

    /**
     * 实时数据缓存
     *
     * @return
     */
    public synchronized RealSportCache getRealSportCache() {
        if (realSportCache == null) {
            realSportCache = new RealSportCache(context);
        }
        return realSportCache;
    }

    /**
     * Unlike the other cache getters, this one is not synchronized.
     */
    public ContinueRecoredShare getContinueRecoredShare() {
        if (continueRecoredShare == null) {
            continueRecoredShare = new ContinueRecoredShare(context);
        }
        return continueRecoredShare;
    }

    /**
     * 心率保存
     */
    private volatile RecoredShare recoredShare;

    public synchronized RecoredShare getRecoredShare() {
        if (recoredShare == null) {
            recoredShare = new RecoredShare(context);
        }
        return recoredShare;
    }

    public void setRecoredShare(RecoredShare recoredShare) {
        // Replaces the cached instance that getRecoredShare returns from then on.
        this.recoredShare = recoredShare;
    }


    @NonNull
    public Sport getCacheSport(Calendar calendar) {
        Sport sport = new Sport();
        RealSportCache realSportCache = getRealSportCache();
        String time = realSportCache.getDate();
        // If the cache has no date, today's date is stored first, so the Sport below always gets a
        // date.
        if (TextUtils.isEmpty(time)) {
            time = DateUtil.getNowStringTime("yyyy-MM-dd");
            realSportCache.setDate(time);
        }
        UserInfo current = MyApp.get().getUserInfo();
        if (current != null) {
            // The user id is set only when a current user is available; otherwise it stays at its
            // default.
            sport.setUseId(current.getId());
        }
        sport.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
        sport.setDate(realSportCache.getDate());
        // The date comes from the real-time cache, while the target is computed from the calendar
        // argument.
        sport.setTarget(AppUtil.getStepTarget(calendar));

        // The totals and per-interval arrays are copied from the real-time cache as they stand.
        sport.setCal(realSportCache.getCalCount());
        sport.setStep(realSportCache.getStepCount());
        sport.setDistance(realSportCache.getDisCount());
        sport.setTimeInterval(realSportCache.getMinute());
        sport.setSportData(realSportCache.getStepArray());
        sport.setDistanceData(realSportCache.getDistanceArray());
        sport.setCalData(realSportCache.getCalArray());
        return sport;
    }
}
