/*
 * Stores and reads timed reminder records through a greenDAO DefiniteTimeDao. The DAO is supplied
 * from outside, and the shared instance is reached through getInstance. Each find method queries
 * one reminder type for the current user through findDefiniteTime. It then reports the result
 * synchronously to the single registered OnfindDefiniteListener: onSuccess when rows exist, onFail
 * when none do.
 */
package com.xf9.smart.model.definite;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.db.dao.DefiniteTimeDao;

import java.util.List;

import org.beldaria.lib.util.LogUtil;
import org.greenrobot.greendao.query.QueryBuilder;

public class DefiniteTimeModelImpl implements DefiniteTimeModel {

    //喝水数据
    public static final int TYPE_DRINK = 0;
    //长坐数据
    public static final int TYPE_LONGSIT = 1;
    //闹钟数据
    public static final int TYPE_ALARM = 2;
    //日程数据
    public static final int TYPE_SCHEDULE = 3;
    //体检数据
    public static final int TYPE_CHECK = 4;
    /**
     * Created when the class loads, so getInstance returns this object rather than building one.
     */
    private static DefiniteTimeModelImpl instance = new DefiniteTimeModelImpl();
    /**
     * Must be set through setDefiniteTimeDao before any insert, update, delete or find call,
     * because every one of them dereferences it directly.
     */
    private DefiniteTimeDao definiteTimeDao;

    public DefiniteTimeModelImpl() {
    }

    public static DefiniteTimeModelImpl getInstance() {
        if (instance == null) {
            synchronized (DefiniteTimeModelImpl.class) {
                if (instance == null) {
                    instance = new DefiniteTimeModelImpl();
                }
            }

        }
        return instance;
    }

    public DefiniteTimeDao getDefiniteTimeDao() {
        return definiteTimeDao;
    }

    public void setDefiniteTimeDao(DefiniteTimeDao definiteTimeDao) {
        this.definiteTimeDao = definiteTimeDao;
    }

    /**
     * One listener is shared by all five find methods, so a caller sees whichever query ran last;
     * when it is null, results are dropped silently.
     */
    private OnfindDefiniteListener mOnfindDefiniteListener;

    public void setmOnfindDefiniteListener(OnfindDefiniteListener mOnfindDefiniteListener) {
        this.mOnfindDefiniteListener = mOnfindDefiniteListener;
    }

    @Override
    public void insertDefiniteTime(DefiniteTime DefiniteTime) {
        definiteTimeDao.insert(DefiniteTime);
    }

    @Override
    public void updateDefiniteTime(DefiniteTime DefiniteTime) {
        // A null or zero id is treated as an unsaved row. For example, id null or 0 goes to insert
        // and id 7 goes to update.
        if (DefiniteTime.getId() != null  && DefiniteTime.getId() != 0) {
            LogUtil.e("updateDefiniteTime~~~~updateUser");
            definiteTimeDao.update(DefiniteTime);
        } else {
            LogUtil.e("updateDefiniteTime~~~~insert");
            definiteTimeDao.insert(DefiniteTime);

        }
    }


    @Override
    public void deleteDefiniteByBean(DefiniteTime DefiniteTime) {
        definiteTimeDao.delete(DefiniteTime);
    }

    @Override
    public void deleteDefiniteByID(long id) {
        // Deletes by primary key; the record object is not needed.
        definiteTimeDao.deleteByKey(id);
    }

    /**
     * 查询喝水定时提醒
     */
    @Override
    public void findDrinkList() {
        // The query runs on the calling thread, so the listener fires before this method returns.
        List<DefiniteTime> definiteTimeList = findDefiniteTime(TYPE_DRINK);
            LogUtil.e("findDrinkList---->run");
            // An empty list is reported as onFail rather than onSuccess with no items.
            if (definiteTimeList.size() != 0) {
                if (mOnfindDefiniteListener != null) {
                    mOnfindDefiniteListener.onSuccess(definiteTimeList);
                }
            } else {
                LogUtil.e("findDrinkList---->size = 0");
                if (mOnfindDefiniteListener != null ) {
                    LogUtil.e("findDrinkList---->listener = null");
                    mOnfindDefiniteListener.onFail();
                }
            }
    }

    @Override
    public void findLongSitList() {

        // Same pattern as findDrinkList, applied to type TYPE_LONGSIT.
        List<DefiniteTime> definiteTimeList = findDefiniteTime(TYPE_LONGSIT);
        if (definiteTimeList.size() != 0) {


            if (mOnfindDefiniteListener != null ) {

                mOnfindDefiniteListener.onSuccess(definiteTimeList);
            }
        } else {

            if (mOnfindDefiniteListener != null ) {
                mOnfindDefiniteListener.onFail();
            }
        }
    }

    @Override
    public void findAlarmList() {
        // Same pattern, applied to TYPE_ALARM rows.
        List<DefiniteTime> definiteTimeList = findDefiniteTime(TYPE_ALARM);
        if (definiteTimeList.size() != 0) {

            if (mOnfindDefiniteListener != null ) {

                mOnfindDefiniteListener.onSuccess(definiteTimeList);
            }
        } else {

            if (mOnfindDefiniteListener != null ) {
                mOnfindDefiniteListener.onFail();
            }
        }

    }

    @Override
    public void findScheduleList() {
        // Same pattern, applied to TYPE_SCHEDULE rows.
        List<DefiniteTime> definiteTimeList = findDefiniteTime(TYPE_SCHEDULE);
        if (definiteTimeList.size() != 0) {

            if (mOnfindDefiniteListener != null ) {

                mOnfindDefiniteListener.onSuccess(definiteTimeList);
            }
        } else {

            if (mOnfindDefiniteListener != null ) {

                mOnfindDefiniteListener.onFail();
            }
        }
    }

    @Override
    public void findCheckList() {
        // Same pattern, applied to TYPE_CHECK rows.
        List<DefiniteTime> definiteTimeList = findDefiniteTime(TYPE_CHECK);
        if (definiteTimeList.size() != 0) {

            if (mOnfindDefiniteListener != null ) {

                mOnfindDefiniteListener.onSuccess(definiteTimeList);
            }
        } else {

            if (mOnfindDefiniteListener != null) {

                mOnfindDefiniteListener.onFail();
            }
        }
    }


    /**
     * Returns rows for one type value (0 to 4 above) that belong to the current user. The result
     * can be empty, and the find methods turn that case into onFail.
     */
    public List<DefiniteTime> findDefiniteTime(int type) {
        QueryBuilder<DefiniteTime> queryBuilder =definiteTimeDao.queryBuilder();
        // The two conditions in one where call are combined with AND. The user id is read at query
        // time, so results follow whichever user MyApp reports at that moment.
        queryBuilder.where(DefiniteTimeDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId()),
                DefiniteTimeDao.Properties.Type.eq(type));
        LogUtil.e("modle impl findDefiniteTime run");
        return queryBuilder.build().list();
    }

    /**
     * onSuccess always receives a non-empty list; onFail carries no detail and only means no rows
     * matched.
     */
    public interface OnfindDefiniteListener {

        void onSuccess(List<DefiniteTime> definiteTimeList);

        void onFail();
    }
}
