/*
 * Maps CaptureRecord entities to rows of the RecentBrowseDB table through greenDAO's AbstractDao.
 * createTable and dropTable manage the table. bindValues writes an entity into a statement, and
 * readEntity builds or refreshes one from a cursor, both following the column order in Properties.
 * The channel GUID passes through chnlguidConverter in both directions without a null check,
 * because its column is NOT NULL and UNIQUE.
 */
package com.zalvoto.f_tvt_db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.c.CaptureRecord;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "RecentBrowseDB".
 */
public class RecentBrowseNodeDao extends org.greenrobot.greendao.AbstractDao<CaptureRecord, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "RecentBrowseDB";

    /**
     * Properties of entity CaptureRecord, mapping fields to column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as TEXT, while the entity holds a GUID converted by chnlguidConverter.
         */
        public final static Property Chnlguid = new Property(1, String.class, "chnlguid", false, "CHNLGUID");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        /**
         * Primitive long, matching the NOT NULL LONG_TIME column.
         */
        public final static Property LongTime = new Property(3, long.class, "longTime", false, "LONG_TIME");
        public final static Property CapturePath = new Property(4, String.class, "capturePath", false, "CAPTURE_PATH");
    }

    /**
     * One converter for both writing and reading the channel GUID.
     */
    private final GUID chnlguidConverter = new GUID();

    public RecentBrowseNodeDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except the id is NOT NULL, and CHNLGUID is UNIQUE, so inserting a second
        // record for the same channel fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"RecentBrowseDB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHNLGUID\" TEXT NOT NULL UNIQUE ," + // 1: chnlguid
                "\"TIME\" TEXT NOT NULL ," + // 2: time
                "\"LONG_TIME\" INTEGER NOT NULL ," + // 3: longTime
                "\"CAPTURE_PATH\" TEXT NOT NULL );"); // 4: capturePath
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RecentBrowseDB\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CaptureRecord entity) {
        // Clearing keeps a null id from reusing the previous entity's id binding, so SQLite
        // assigns a new one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The GUID is converted unconditionally, so the entity must carry a channel GUID whose
        // converted text is non-null to satisfy the NOT NULL column.
        stmt.bindString(2, chnlguidConverter.convertToDatabaseValue(entity.getChnlguid()));
        stmt.bindString(3, entity.getTime());
        stmt.bindLong(4, entity.getLongTime());
        // time and capturePath must be non-null, because their columns are NOT NULL and Android's
        // bindString rejects null.
        stmt.bindString(5, entity.getCapturePath());
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CaptureRecord entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; the two must change
        // together.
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
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; NULL yields a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads an entity from the cursor starting at the given offset.
     */
    @Override
    public CaptureRecord readEntity(Cursor cursor, int offset) {
        // Column 1 is passed to the converter without an isNull check, which relies on CHNLGUID
        // being NOT NULL. With offset 0, columns 0 to 4 map to id, chnlguid, time, longTime and
        // capturePath.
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
    protected final Long updateKeyAfterInsert(CaptureRecord entity, long rowId) {
        // Copies the new row id onto the record so later getKey and hasKey calls treat it as
        // stored.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(CaptureRecord entity) {
        // A null record gives a null key.
        return entity != null ? entity.getId() : null;
    }

    /**
     * Refreshes an existing record in place with the same offsets and conversion as the
     * constructing overload.
     */
    @Override
    protected void readEntity(Cursor cursor, CaptureRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChnlguid(chnlguidConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setTime(cursor.getString(offset + 2));
        entity.setLongTime(cursor.getLong(offset + 3));
        entity.setCapturePath(cursor.getString(offset + 4));
    }

    @Override
    protected boolean hasKey(CaptureRecord entity) {
        // A record without an id is treated as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update and refresh RecentBrowseDB rows.
        return true;
    }
}
