/*
 * Builds one greenDAO session over a database. For each of six entity tables it copies the shared
 * per-DAO configuration, gives the copy an identity scope of the requested type, creates the DAO
 * bound to this session and registers it under an entity class. The typed getters hand those DAOs
 * to callers, and registration lets the generic AbstractDaoSession methods route an entity object
 * to its DAO. All state is set in the constructor and is final afterwards.
 */
package com.zalvoto.f_tvt_db.dao;

import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.attention.AttentionGroup;
import com.zalvoto.f_tvt_db.attention.AttentionItem;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_db.c.CaptureRecord;
import com.zalvoto.f_tvt_db.setting.UserLocalSet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds all DAOs of the database.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs from the map passed to the constructor; each copy carries
     * this session's own identity scope.
     */
    private final DaoConfig alarmBeanDaoConfig;
    private final DaoConfig attentionGroupDaoConfig;
    private final DaoConfig attentionItemDaoConfig;
    private final DaoConfig userLocalSetDaoConfig;
    private final DaoConfig loginInfoDaoConfig;
    private final DaoConfig recentBrowseNodeDaoConfig;

    private final AlarmBeanDao alarmBeanDao;
    private final AttentionGroupDao attentionGroupDao;
    private final AttentionItemDao attentionItemDao;
    private final UserLocalSetDao userLocalSetDao;
    private final LoginInfoDao loginInfoDao;
    private final RecentBrowseNodeDao recentBrowseNodeDao;

    /**
     * The map must hold an entry for each of the six DAO classes, because each lookup is cloned at
     * once and a missing key fails with a NullPointerException. Cloning before initIdentityScope
     * keeps this session's cached entities apart from any other session built from the same map.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        alarmBeanDaoConfig = daoConfigMap.get(AlarmBeanDao.class).clone();
        alarmBeanDaoConfig.initIdentityScope(type);

        attentionGroupDaoConfig = daoConfigMap.get(AttentionGroupDao.class).clone();
        attentionGroupDaoConfig.initIdentityScope(type);

        attentionItemDaoConfig = daoConfigMap.get(AttentionItemDao.class).clone();
        attentionItemDaoConfig.initIdentityScope(type);

        userLocalSetDaoConfig = daoConfigMap.get(UserLocalSetDao.class).clone();
        userLocalSetDaoConfig.initIdentityScope(type);

        loginInfoDaoConfig = daoConfigMap.get(LoginInfoDao.class).clone();
        loginInfoDaoConfig.initIdentityScope(type);

        recentBrowseNodeDaoConfig = daoConfigMap.get(RecentBrowseNodeDao.class).clone();
        recentBrowseNodeDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, since each one takes its config and
        // this session.
        alarmBeanDao = new AlarmBeanDao(alarmBeanDaoConfig, this);
        attentionGroupDao = new AttentionGroupDao(attentionGroupDaoConfig, this);
        attentionItemDao = new AttentionItemDao(attentionItemDaoConfig, this);
        userLocalSetDao = new UserLocalSetDao(userLocalSetDaoConfig, this);
        loginInfoDao = new LoginInfoDao(loginInfoDaoConfig, this);
        recentBrowseNodeDao = new RecentBrowseNodeDao(recentBrowseNodeDaoConfig, this);

        // Registration must follow DAO creation. It lets a call such as insert(entity) on the
        // session find the DAO for that entity's class.
        registerDao(AlarmBean.class, alarmBeanDao);
        registerDao(AttentionGroup.class, attentionGroupDao);
        registerDao(AttentionItem.class, attentionItemDao);
        registerDao(UserLocalSet.class, userLocalSetDao);
        registerDao(LoginInfo.class, loginInfoDao);
        registerDao(CaptureRecord.class, recentBrowseNodeDao);
    }
    
    public AlarmBeanDao getAlarmBeanDao() {
        return alarmBeanDao;
    }

    public AttentionGroupDao getAttentionGroupDao() {
        return attentionGroupDao;
    }

    public AttentionItemDao getAttentionItemDao() {
        return attentionItemDao;
    }

    public LoginInfoDao getLoginInfoDao() {
        return loginInfoDao;
    }

    public RecentBrowseNodeDao getRecentBrowseNodeDao() {
        return recentBrowseNodeDao;
    }

    public UserLocalSetDao getUserLocalSetDao() {
        return userLocalSetDao;
    }

}
