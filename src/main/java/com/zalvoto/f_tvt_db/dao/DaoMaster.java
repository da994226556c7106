package com.zalvoto.f_tvt_db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import d.b.a.h.d_2;

public class DaoMaster extends d.b.a.b_2 {
    /**
     * Creates the underlying database tables using the DAOs.
     */
    public static void createAllTables(d.b.a.h.a_2 db, boolean ifNotExists) {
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
    public static void dropAllTables(d.b.a.h.a_2 db, boolean ifExists) {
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
    public static abstract class DaoOpenHelper extends d.b.a.h.b_2 {
        public DaoOpenHelper(Context context, String name) {
            super(context, name, 10);
        }

        @Override
        public void a(d.b.a.h.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version 10");
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new d_2(db));
    }

    public DaoMaster(d.b.a.h.a_2 db) {
        super(db, 10);
        a(AlarmBeanDao.class);
        a(AttentionGroupDao.class);
        a(AttentionItemDao.class);
        a(UserLocalSetDao.class);
        a(LoginInfoDao.class);
        a(RecentBrowseNodeDao.class);

    }

    public DaoSession newSession() {
        return new DaoSession(a, d.b.a.i.d_2.Session, b);
    }

    public static class DevOpenHelper extends DaoOpenHelper {


        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

    }

}
