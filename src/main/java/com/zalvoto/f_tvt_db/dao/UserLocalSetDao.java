/*
 * Maps UserLocalSet entities to rows of the UserLocalSetDB table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes entity fields into statements,
 * and readEntity rebuilds or refreshes entities from a cursor, both using the column order in
 * Properties. The two boolean flags are stored as INTEGER 1 or 0 and turned back into booleans by
 * testing for non-zero.
 */
package com.zalvoto.f_tvt_db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvoto.f_tvt_db.setting.UserLocalSet;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "UserLocalSetDB".
 */
public class UserLocalSetDao extends org.greenrobot.greendao.AbstractDao<UserLocalSet, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "UserLocalSetDB";

    /**
     * Properties of entity UserLocalSet, mapping fields to column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property AuthGuid = new Property(2, String.class, "authGuid", false, "AUTH_GUID");
        /**
         * Java boolean stored in an INTEGER column as 1 for true and 0 for false.
         */
        public final static Property IsSubscribe = new Property(3, boolean.class, "isSubscribe", false, "IS_SUBSCRIBE");
        public final static Property BigImageFlag = new Property(4, boolean.class, "bigImageFlag", false, "BIG_IMAGE_FLAG");
    }


    public UserLocalSetDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except the id is NOT NULL, so bindValues binds all of them unconditionally.
        // The two flags are INTEGER because SQLite has no separate boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"UserLocalSetDB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT NOT NULL ," + // 1: userName
                "\"AUTH_GUID\" TEXT NOT NULL ," + // 2: authGuid
                "\"IS_SUBSCRIBE\" INTEGER NOT NULL ," + // 3: isSubscribe
                "\"BIG_IMAGE_FLAG\" INTEGER NOT NULL );"); // 4: bigImageFlag
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UserLocalSetDB\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserLocalSet entity) {
        // Clearing first makes a null id bind as NULL rather than as the previous entity's id, so
        // SQLite assigns a new one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userName and authGuid must be non-null, matching their NOT NULL columns and Android's
        // bindString, which rejects null.
        stmt.bindString(2, entity.getUserName());
        stmt.bindString(3, entity.getAuthGuid());
        // A flag of true is stored as 1 and false as 0.
        stmt.bindLong(4, entity.isSubscribe() ? 1L : 0L);
        stmt.bindLong(5, entity.getBigImageFlag() ? 1L : 0L);
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserLocalSet entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; keep both in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUserName());
        stmt.bindString(3, entity.getAuthGuid());
        stmt.bindLong(4, entity.isSubscribe() ? 1L : 0L);
        stmt.bindLong(5, entity.getBigImageFlag() ? 1L : 0L);
    }

    /**
     * Reads the key column at the given offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // NULL in the entity's first column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads an entity from the cursor starting at the given offset.
     */
    @Override
    public UserLocalSet readEntity(Cursor cursor, int offset) {
        // Flags are read back as getShort(...) != 0, so any non-zero value, not just 1, becomes
        // true; a stored 0 gives false.
        UserLocalSet entity = new UserLocalSet( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // userName
                cursor.getString(offset + 2), // authGuid
                cursor.getShort(offset + 3) != 0, // isSubscribe
                cursor.getShort(offset + 4) != 0 // bigImageFlag
        );
        return entity;
    }

    /**
     * Stores the row id assigned on insert as the entity's key.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserLocalSet entity, long rowId) {
        // Copies the new row id onto the entity so later getKey and hasKey calls see it as stored.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(UserLocalSet entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    /**
     * Refreshes an existing instance with the same offsets and flag decoding as the constructing
     * overload.
     */
    @Override
    protected void readEntity(Cursor cursor, UserLocalSet entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.getString(offset + 1));
        entity.setAuthGuid(cursor.getString(offset + 2));
        entity.setIsSubscribe(cursor.getShort(offset + 3) != 0);
        entity.setBigImageFlag(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected boolean hasKey(UserLocalSet entity) {
        // An entity without an id is treated as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update and refresh UserLocalSetDB rows.
        return true;
    }
}
