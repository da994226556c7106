/*
 * Maps LoginInfo entities to rows of the loginDB table through greenDAO's AbstractDao. createTable
 * builds the table plus a unique index on USER_NAME and ADDRESS, and dropTable removes it.
 * bindValues writes entity fields into statements, and readEntity rebuilds or refreshes entities
 * from a cursor. All steps rely on the same column order: bind index is ordinal + 1 and cursor
 * position is offset + ordinal. Password, port and platform name are optional, so they are bound
 * only when present and read with isNull checks.
 */
package com.zalvoto.f_tvt_db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvoto.f_tvt_db.login.LoginInfo;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "loginDB".
 */
public class LoginInfoDao extends org.greenrobot.greendao.AbstractDao<LoginInfo, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "loginDB";

    /**
     * Properties of entity LoginInfo, mapping fields to column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        /**
         * Port is stored as TEXT, not as a number.
         */
        public final static Property Port = new Property(4, String.class, "port", false, "PORT");
        /**
         * Maps to a UNIQUE column, so two rows cannot share the same non-null platform name.
         */
        public final static Property PlatformName = new Property(5, String.class, "platformName", false, "PLATFORM_NAME");
    }


    public LoginInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_NAME and ADDRESS are NOT NULL; PASSWORD, PORT and PLATFORM_NAME may be NULL. SQLite
        // allows several rows with NULL in the UNIQUE PLATFORM_NAME column. The unique index
        // statement that follows also rejects a second row with the same USER_NAME and ADDRESS
        // pair, so such an insert fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"loginDB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT NOT NULL ," + // 1: userName
                "\"PASSWORD\" TEXT," + // 2: password
                "\"ADDRESS\" TEXT NOT NULL ," + // 3: address
                "\"PORT\" TEXT," + // 4: port
                "\"PLATFORM_NAME\" TEXT UNIQUE );"); // 5: platformName
        // 创建索引
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_loginDB_USER_NAME_DESC_ADDRESS_DESC ON \"loginDB\" (\"USER_NAME\" DESC,\"ADDRESS\" DESC);");

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Dropping the table also removes its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"loginDB\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginInfo entity) {
        // Clearing first makes every skipped optional field bind as NULL instead of a value left
        // from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id lets SQLite assign the next AUTOINCREMENT id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userName and address must be non-null, because their columns are NOT NULL and Android's
        // bindString rejects null.
        stmt.bindString(2, entity.getUserName());

        // Optional fields are bound only when present; for example, a null port leaves index 5 as
        // NULL.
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
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginInfo entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; both must stay
        // identical.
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
    public Long readKey(Cursor cursor, int offset) {
        // A NULL value at the entity's first column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads an entity from the cursor starting at the given offset.
     */
    @Override
    public LoginInfo readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 5 map to id, userName, password, address, port and
        // platformName. The nullable columns are checked with isNull so that NULL becomes a Java
        // null.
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
    protected final Long updateKeyAfterInsert(LoginInfo entity, long rowId) {
        // The new row id is copied onto the entity so later getKey and hasKey calls see it as
        // stored.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(LoginInfo entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    /**
     * Overwrites all fields of an existing instance, using the same offsets as the constructing
     * overload.
     */
    @Override
    protected void readEntity(Cursor cursor, LoginInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.getString(offset + 3));
        entity.setPort(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlatformName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected boolean hasKey(LoginInfo entity) {
        // No id means the entity has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update and refresh loginDB rows.
        return true;
    }
}
