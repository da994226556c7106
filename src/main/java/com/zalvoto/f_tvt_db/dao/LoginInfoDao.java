package com.zalvoto.f_tvt_db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvoto.f_tvt_db.login.LoginInfo;

import d.b.a.g;
import d.b.a.h.c_2;

/**
 * DAO for table "loginDB".
 */
public class LoginInfoDao extends d.b.a.a_2<LoginInfo, Long> {

    public static final String TABLENAME = "loginDB";

    /**
     * Properties of entity LoginInfo, mapping fields to column names.
     */
    public static class Properties {
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g UserName = new g(1, String.class, "userName", false, "USER_NAME");
        public final static g Password = new g(2, String.class, "password", false, "PASSWORD");
        public final static g Address = new g(3, String.class, "address", false, "ADDRESS");
        public final static g Port = new g(4, String.class, "port", false, "PORT");
        public final static g PlatformName = new g(5, String.class, "platformName", false, "PLATFORM_NAME");
    }


    public LoginInfoDao(d.b.a.j.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(d.b.a.h.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.a("CREATE TABLE " + constraint + "\"loginDB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT NOT NULL ," + // 1: userName
                "\"PASSWORD\" TEXT," + // 2: password
                "\"ADDRESS\" TEXT NOT NULL ," + // 3: address
                "\"PORT\" TEXT," + // 4: port
                "\"PLATFORM_NAME\" TEXT UNIQUE );"); // 5: platformName
        // 创建索引
        db.a("CREATE UNIQUE INDEX " + constraint + "IDX_loginDB_USER_NAME_DESC_ADDRESS_DESC ON \"loginDB\" (\"USER_NAME\" DESC,\"ADDRESS\" DESC);");

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(d.b.a.h.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"loginDB\"";
        db.a(sql);
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void a(c_2 stmt, LoginInfo entity) {
        stmt.b();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getUserName());

        String password = entity.getPassword();
        if (password != null) {
            stmt.a(3, password);
        }
        stmt.a(4, entity.getAddress());

        String port = entity.getPort();
        if (port != null) {
            stmt.a(5, port);
        }

        String platformName = entity.getPlatformName();
        if (platformName != null) {
            stmt.a(6, platformName);
        }
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void a(SQLiteStatement stmt, LoginInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUserName());

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        stmt.bindString(4, entity.getAddress());

        String port = entity.getPort();
        if (port != null) {
            stmt.bindString(5, port);
        }

        String platformName = entity.getPlatformName();
        if (platformName != null) {
            stmt.bindString(6, platformName);
        }
    }

    /**
     * Reads the key column at the given offset.
     */
    @Override
    public Long b(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads an entity from the cursor starting at the given offset.
     */
    @Override
    public LoginInfo a(Cursor cursor, int offset) {
        LoginInfo entity = new LoginInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // userName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
                cursor.getString(offset + 3), // address
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // port
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // platformName
        );
        return entity;
    }

    /**
     * Stores the row id assigned on insert as the entity's key.
     */
    @Override
    protected final Long a(LoginInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long d(LoginInfo entity) {
        return entity != null ? entity.getId() : null;
    }

}
