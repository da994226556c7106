/*
 * Open helper whose onUpgrade, on any schema version change, passes the database and the alarm and
 * login-info DAO classes to DaoRegistry.register and never calls super.onUpgrade.
 */
package com.zalvoto.f_tvt_db.d;

import android.content.Context;

import com.zalvoto.f_tvt_db.dao.AlarmBeanDao;
import com.zalvoto.f_tvt_db.dao.DaoMaster;
import com.zalvoto.f_tvt_db.dao.LoginInfoDao;

/**
 * 数据库升级
 */
public class DbOpenHelper extends DaoMaster.DevOpenHelper {
    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        DaoRegistry.getInstance().register(db, AlarmBeanDao.class, LoginInfoDao.class);
    }
}
