package com.zalvoto.f_tvt_db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvoto.f_tvt_db.attention.AttentionGroup;
import com.zalvoto.f_tvt_db.bean.GUID;

import d.b.a.g;
import d.b.a.h.c_2;

/**
 * DAO for table "AttentionGroupDB".
 */
public class AttentionGroupDao extends d.b.a.a_2<AttentionGroup, Long> {

    public static final String TABLENAME = "AttentionGroupDB";

    /**
     * Properties of entity AttentionGroup, mapping fields to column names.
     */
    public static class Properties {
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Name = new g(1, String.class, "name", false, "NAME");
        public final static g Dis = new g(2, String.class, "dis", false, "DIS");
        public final static g LongDate = new g(3, long.class, "longDate", false, "LONG_DATE");
        public final static g UserName = new g(4, String.class, "userName", false, "USER_NAME");
        public final static g AuthServerGuid = new g(5, String.class, "authServerGuid", false, "AUTH_SERVER_GUID");
    }

    private final GUID authServerGuidConverter = new GUID();

    public AttentionGroupDao(d.b.a.j.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(d.b.a.h.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.a("CREATE TABLE " + constraint + "\"AttentionGroupDB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"DIS\" TEXT NOT NULL ," + // 2: dis
                "\"LONG_DATE\" INTEGER NOT NULL ," + // 3: longDate
                "\"USER_NAME\" TEXT NOT NULL ," + // 4: userName
                "\"AUTH_SERVER_GUID\" TEXT);"); // 5: authServerGuid
        // 创建索引
        db.a("CREATE UNIQUE INDEX " + constraint + "IDX_AttentionGroupDB_LONG_DATE_DESC ON \"AttentionGroupDB\" (\"LONG_DATE\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(d.b.a.h.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AttentionGroupDB\"";
        db.a(sql);
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void a(c_2 stmt, AttentionGroup entity) {
        stmt.b();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getName());
        stmt.a(3, entity.getDis());
        stmt.a(4, entity.getLongDate());
        stmt.a(5, entity.getUserName());

        GUID authServerGuid = entity.getAuthServerGuid();
        if (authServerGuid != null) {
            stmt.a(6, authServerGuidConverter.convertToDatabaseValue(authServerGuid));
        }
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void a(SQLiteStatement stmt, AttentionGroup entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getDis());
        stmt.bindLong(4, entity.getLongDate());
        stmt.bindString(5, entity.getUserName());

        GUID authServerGuid = entity.getAuthServerGuid();
        if (authServerGuid != null) {
            stmt.bindString(6, authServerGuidConverter.convertToDatabaseValue(authServerGuid));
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
    public AttentionGroup a(Cursor cursor, int offset) {
        AttentionGroup entity = new AttentionGroup( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // dis
                cursor.getLong(offset + 3), // longDate
                cursor.getString(offset + 4), // userName
                cursor.isNull(offset + 5) ? null : authServerGuidConverter.convertToEntityProperty(cursor.getString(offset + 5)) // authServerGuid
        );
        return entity;
    }

    /**
     * Stores the row id assigned on insert as the entity's key.
     */
    @Override
    protected final Long a(AttentionGroup entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long d(AttentionGroup entity) {
        return entity != null ? entity.getId() : null;
    }

}
