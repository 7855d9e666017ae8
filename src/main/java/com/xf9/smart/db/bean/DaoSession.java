/*
 * Builds and holds one DAO for each of six entity types over a single greenDAO database. For each
 * entity the constructor clones the shared DaoConfig, gives the clone an identity scope of the
 * requested type, creates the DAO on it, and registers the DAO by entity class. Because the
 * configs are cloned, each session keeps its own identity caches, which clear() empties.
 */
package com.xf9.smart.db.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig definiteTimeDaoConfig;
    private final DaoConfig fileDownLogDaoConfig;
    private final DaoConfig heartRateDaoConfig;
    private final DaoConfig sleepDaoConfig;
    private final DaoConfig sportDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    private final DefiniteTimeDao definiteTimeDao;
    private final FileDownLogDao fileDownLogDao;
    private final HeartRateDao heartRateDao;
    private final SleepDao sleepDao;
    private final SportDao sportDao;
    private final UserInfoDao userInfoDao;

    /**
     * daoConfigMap must hold a config for all six DAO classes; a missing entry makes get return
     * null, and the clone call then throws.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps this session's entity cache out of the shared
        // config in the map.
        definiteTimeDaoConfig = daoConfigMap.get(DefiniteTimeDao.class).clone();
        definiteTimeDaoConfig.initIdentityScope(type);

        fileDownLogDaoConfig = daoConfigMap.get(FileDownLogDao.class).clone();
        fileDownLogDaoConfig.initIdentityScope(type);

        heartRateDaoConfig = daoConfigMap.get(HeartRateDao.class).clone();
        heartRateDaoConfig.initIdentityScope(type);

        sleepDaoConfig = daoConfigMap.get(SleepDao.class).clone();
        sleepDaoConfig.initIdentityScope(type);

        sportDaoConfig = daoConfigMap.get(SportDao.class).clone();
        sportDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        definiteTimeDao = new DefiniteTimeDao(definiteTimeDaoConfig, this);
        fileDownLogDao = new FileDownLogDao(fileDownLogDaoConfig, this);
        heartRateDao = new HeartRateDao(heartRateDaoConfig, this);
        sleepDao = new SleepDao(sleepDaoConfig, this);
        sportDao = new SportDao(sportDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's generic insert,
        // load and delete calls can find the right DAO for an entity.
        registerDao(DefiniteTime.class, definiteTimeDao);
        registerDao(FileDownLog.class, fileDownLogDao);
        registerDao(HeartRate.class, heartRateDao);
        registerDao(Sleep.class, sleepDao);
        registerDao(Sport.class, sportDao);
        registerDao(UserInfo.class, userInfoDao);
    }
    
    /**
     * Empties the cached entities of all six DAOs so that later loads read rows fresh; the tables
     * themselves are untouched.
     */
    public void clear() {
        definiteTimeDaoConfig.clearIdentityScope();
        fileDownLogDaoConfig.clearIdentityScope();
        heartRateDaoConfig.clearIdentityScope();
        sleepDaoConfig.clearIdentityScope();
        sportDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    public DefiniteTimeDao getDefiniteTimeDao() {
        return definiteTimeDao;
    }

    public FileDownLogDao getFileDownLogDao() {
        return fileDownLogDao;
    }

    public HeartRateDao getHeartRateDao() {
        return heartRateDao;
    }

    public SleepDao getSleepDao() {
        return sleepDao;
    }

    public SportDao getSportDao() {
        return sportDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
