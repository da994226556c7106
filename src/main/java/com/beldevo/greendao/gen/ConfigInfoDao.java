/*
 * Maps ConfigInfo objects, each with an auto-assigned id, a user name, an address and one
 * subscription flag, to the configDB table for greenDAO. createTable also adds a unique index over
 * USER_NAME and ADDRESS. The bindValues overloads write fields to parameters 1 to 4, and the
 * readEntity methods read columns offset to offset + 3, both in Properties order.
 * updateKeyAfterInsert stores the generated id, which getKey and hasKey then report.
 */
package com.beldevo.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.ConfigInfo;
import unnamed.DaoSession;

public class ConfigInfoDao extends AbstractDao<ConfigInfo, Long> {

    public static final String TABLENAME = "configDB";

    /**
     * Properties of entity ConfigInfo.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property BSubscription = new Property(3, boolean.class, "bSubscription", false, "B_SUBSCRIPTION");
    }


    public ConfigInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The unique index allows one row per user name and address pair, so inserting the same
        // pair again fails the constraint even if B_SUBSCRIPTION differs.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"configDB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT NOT NULL ," + // 1: userName
                "\"ADDRESS\" TEXT NOT NULL ," + // 2: address
                "\"B_SUBSCRIPTION\" INTEGER NOT NULL );"); // 3: bSubscription
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_configDB_USER_NAME_DESC_ADDRESS_DESC ON \"configDB\"" +
                " (\"USER_NAME\" DESC,\"ADDRESS\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"configDB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigInfo entity) {
        // Cleared because the statement is reused, so that a null id cannot keep the previous
        // entity's id in parameter 1.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // USER_NAME and ADDRESS are NOT NULL columns, so they are bound without a null check.
        stmt.bindString(2, entity.getUserName());
        stmt.bindString(3, entity.getAddress());
        // The flag is stored as 1 or 0 and read back as true for any non-zero value.
        stmt.bindLong(4, entity.getBSubscription() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigInfo entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement and must keep
        // the same parameter order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUserName());
        stmt.bindString(3, entity.getAddress());
        stmt.bindLong(4, entity.getBSubscription() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConfigInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order id, userName, address, bSubscription; only id
        // is tested for NULL.
        ConfigInfo entity = new ConfigInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // userName
                cursor.getString(offset + 2), // address
                cursor.getShort(offset + 3) != 0 // bSubscription
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConfigInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.getString(offset + 1));
        entity.setAddress(cursor.getString(offset + 2));
        entity.setBSubscription(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ConfigInfo entity, long rowId) {
        // Writes the id SQLite assigned to the new row onto the entity so later updates find it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ConfigInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConfigInfo entity) {
        // False until an id has been set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
