/*
 * Builds one greenDAO session over a database, holding a DAO for each of six entity types. The
 * constructor takes the shared per-DAO configs and clones each, so this session gets its own
 * identity scope of the given type. It then creates the DAOs on those clones and registers each
 * DAO under its entity class. clear empties those scopes, and the getters hand out the DAOs made
 * once here.
 */
package com.xf9.smart.db.dao;

import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.db.bean.FileDownLog;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.bean.Sleep;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.db.bean.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the configs; clear() works on these, not on the map passed in.
     */
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig sportDaoConfig;
    private final DaoConfig sleepDaoConfig;
    private final DaoConfig heartRateDaoConfig;
    private final DaoConfig definiteTimeDaoConfig;
    private final DaoConfig fileDownLogDaoConfig;

    private final UserInfoDao userInfoDao;
    private final SportDao sportDao;
    private final SleepDao sleepDao;
    private final HeartRateDao heartRateDao;
    private final DefiniteTimeDao definiteTimeDao;
    private final FileDownLogDao fileDownLogDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope made next private to this session; using the map's
        // config directly would let two sessions cache entities in one scope.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        sportDaoConfig = daoConfigMap.get(SportDao.class).clone();
        sportDaoConfig.initIdentityScope(type);

        sleepDaoConfig = daoConfigMap.get(SleepDao.class).clone();
        sleepDaoConfig.initIdentityScope(type);

        heartRateDaoConfig = daoConfigMap.get(HeartRateDao.class).clone();
        heartRateDaoConfig.initIdentityScope(type);

        definiteTimeDaoConfig = daoConfigMap.get(DefiniteTimeDao.class).clone();
        definiteTimeDaoConfig.initIdentityScope(type);

        fileDownLogDaoConfig = daoConfigMap.get(FileDownLogDao.class).clone();
        fileDownLogDaoConfig.initIdentityScope(type);

        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        sportDao = new SportDao(sportDaoConfig, this);
        sleepDao = new SleepDao(sleepDaoConfig, this);
        heartRateDao = new HeartRateDao(heartRateDaoConfig, this);
        definiteTimeDao = new DefiniteTimeDao(definiteTimeDaoConfig,this);
        fileDownLogDao = new FileDownLogDao(fileDownLogDaoConfig, this);

        // Registering maps each entity class to its DAO, so the base session's generic calls that
        // take an entity find the right DAO by the entity's class.
        registerDao(UserInfo.class, userInfoDao);
        registerDao(Sport.class, sportDao);
        registerDao(Sleep.class, sleepDao);
        registerDao(HeartRate.class, heartRateDao);
        registerDao(DefiniteTime.class, definiteTimeDao);
        registerDao(FileDownLog.class, fileDownLogDao);
    }
    
    /**
     * Drops cached entities in every scope, so the next load of a row builds a fresh object from
     * the database instead of returning the one held in memory.
     */
    public void clear() {
        userInfoDaoConfig.clearIdentityScope();
        sportDaoConfig.clearIdentityScope();
        sleepDaoConfig.clearIdentityScope();
        heartRateDaoConfig.clearIdentityScope();
        definiteTimeDaoConfig.clearIdentityScope();
        fileDownLogDaoConfig.clearIdentityScope();
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public SportDao getSportDao() {
        return sportDao;
    }

    public SleepDao getSleepDao() {
        return sleepDao;
    }

    public HeartRateDao getHeartRateDao() {
        return heartRateDao;
    }

    public DefiniteTimeDao getDefiniteTimeDao() {
        return definiteTimeDao;
    }

    public FileDownLogDao getFileDownLogDao() {
        return fileDownLogDao;
    }
}
