/*
 * Sets up the greenDAO schema for six DAO classes at schema version 10. The static createAllTables
 * and dropAllTables call each DAO's createTable or dropTable in turn. The constructors register
 * every DAO class with the base master, which builds the configuration map that newSession passes
 * to each DaoSession. DaoOpenHelper creates all tables when the database is first created.
 */
package com.zalvoto.f_tvt_db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Creates the underlying database tables using the DAOs.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Tables are created independently; none of the shown CREATE statements references another
        // table, so the order here does not affect success.
        AlarmBeanDao.createTable(db, ifNotExists);
        AttentionGroupDao.createTable(db, ifNotExists);
        AttentionItemDao.createTable(db, ifNotExists);
        UserLocalSetDao.createTable(db, ifNotExists);
        LoginInfoDao.createTable(db, ifNotExists);
        RecentBrowseNodeDao.createTable(db, ifNotExists);
    }

    /**
     * Drops the underlying database tables using the DAOs.
     */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Uses the same DAO list as createAllTables; a DAO added to one list must be added to the
        // other.
        AlarmBeanDao.dropTable(db, ifExists);
        AttentionGroupDao.dropTable(db, ifExists);
        AttentionItemDao.dropTable(db, ifExists);
        UserLocalSetDao.dropTable(db, ifExists);
        LoginInfoDao.dropTable(db, ifExists);
        RecentBrowseNodeDao.dropTable(db, ifExists);
    }

    /**
     * Open helper for schema version 10 that creates all tables on first use.
     */
    public static abstract class DaoOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        /**
         * Version 10 must equal the version passed to super in the DaoMaster constructor.
         */
        public DaoOpenHelper(Context context, String name) {
            super(context, name, 10);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version 10");
            // Passes false because onCreate runs only on a database that has no tables yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // Each registered DAO class gets a configuration entry in daoConfigMap, which newSession
        // hands to DaoSession.
        super(db, 10);
        registerDaoClass(AlarmBeanDao.class);
        registerDaoClass(AttentionGroupDao.class);
        registerDaoClass(AttentionItemDao.class);
        registerDaoClass(UserLocalSetDao.class);
        registerDaoClass(LoginInfoDao.class);
        registerDaoClass(RecentBrowseNodeDao.class);

    }

    public DaoSession newSession() {
        // Session scope caches entities by key within one session, so repeated loads return the
        // same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * A concrete helper that only forwards to the abstract DaoOpenHelper, so it inherits table
     * creation on first open.
     */
    public static class DevOpenHelper extends DaoOpenHelper {


        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

    }

}
