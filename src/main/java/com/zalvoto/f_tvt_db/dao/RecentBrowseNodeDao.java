package com.zalvoto.f_tvt_db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.c.CaptureRecord;

import d.b.a.g;
import d.b.a.h.c_2;

/**
 * DAO for table "RecentBrowseDB".
 */
public class RecentBrowseNodeDao extends d.b.a.a_2<CaptureRecord, Long> {

    public static final String TABLENAME = "RecentBrowseDB";

    /**
     * Properties of entity CaptureRecord, mapping fields to column names.
     */
    public static class Properties {
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Chnlguid = new g(1, String.class, "chnlguid", false, "CHNLGUID");
        public final static g Time = new g(2, String.class, "time", false, "TIME");
        public final static g LongTime = new g(3, long.class, "longTime", false, "LONG_TIME");
        public final static g CapturePath = new g(4, String.class, "capturePath", false, "CAPTURE_PATH");
    }

    private final GUID chnlguidConverter = new GUID();

    public RecentBrowseNodeDao(d.b.a.j.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(d.b.a.h.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.a("CREATE TABLE " + constraint + "\"RecentBrowseDB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHNLGUID\" TEXT NOT NULL UNIQUE ," + // 1: chnlguid
                "\"TIME\" TEXT NOT NULL ," + // 2: time
                "\"LONG_TIME\" INTEGER NOT NULL ," + // 3: longTime
                "\"CAPTURE_PATH\" TEXT NOT NULL );"); // 4: capturePath
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(d.b.a.h.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RecentBrowseDB\"";
        db.a(sql);
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void a(c_2 stmt, CaptureRecord entity) {
        stmt.b();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, chnlguidConverter.convertToDatabaseValue(entity.getChnlguid()));
        stmt.a(3, entity.getTime());
        stmt.a(4, entity.getLongTime());
        stmt.a(5, entity.getCapturePath());
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void a(SQLiteStatement stmt, CaptureRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, chnlguidConverter.convertToDatabaseValue(entity.getChnlguid()));
        stmt.bindString(3, entity.getTime());
        stmt.bindLong(4, entity.getLongTime());
        stmt.bindString(5, entity.getCapturePath());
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
    public CaptureRecord a(Cursor cursor, int offset) {
        CaptureRecord entity = new CaptureRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                chnlguidConverter.convertToEntityProperty(cursor.getString(offset + 1)), // chnlguid
                cursor.getString(offset + 2), // time
                cursor.getLong(offset + 3), // longTime
                cursor.getString(offset + 4) // capturePath
        );
        return entity;
    }

    /**
     * Stores the row id assigned on insert as the entity's key.
     */
    @Override
    protected final Long a(CaptureRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long d(CaptureRecord entity) {
        return entity != null ? entity.getId() : null;
    }

}
