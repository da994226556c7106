/*
 * Maps AttentionItem entities to rows of the ATTENTION_ITEM table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues fills insert and update statements, and
 * readEntity rebuilds or refreshes entities from a cursor. Both directions must keep the column
 * order of Properties: bind index is ordinal + 1 and cursor position is offset + ordinal. Two
 * separate GUID converters handle the channel GUID and the auth server GUID, each stored as
 * nullable TEXT.
 */
package com.zalvoto.f_tvt_db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvoto.f_tvt_db.attention.AttentionItem;
import com.zalvoto.f_tvt_db.bean.GUID;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "ATTENTION_ITEM".
 */
public class AttentionItemDao extends org.greenrobot.greendao.AbstractDao<AttentionItem, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "ATTENTION_ITEM";

    /**
     * Properties of entity AttentionItem, mapping fields to column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as TEXT even though the entity field is a GUID; channelGuidConverter does the
         * conversion.
         */
        public final static Property ChannelGuid = new Property(1, String.class, "channelGuid", false, "CHANNEL_GUID");
        /**
         * Declared as Long, but the FAV_GROUP_ID column is NOT NULL; it is bound and read without
         * a null check.
         */
        public final static Property FavGroupId = new Property(2, Long.class, "favGroupId", false, "FAV_GROUP_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property AuthServerGuid = new Property(4, String.class, "authServerGuid", false, "AUTH_SERVER_GUID");
    }

    /**
     * Each GUID-typed field has its own converter instance; both are used for writing and reading.
     */
    private final GUID channelGuidConverter = new GUID();
    private final GUID authServerGuidConverter = new GUID();

    public AttentionItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only CHANNEL_GUID and AUTH_SERVER_GUID may be NULL, which is why those two are the only
        // fields bound conditionally and read with isNull checks. No index is created for this
        // table.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTENTION_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHANNEL_GUID\" TEXT," + // 1: channelGuid
                "\"FAV_GROUP_ID\" INTEGER NOT NULL ," + // 2: favGroupId
                "\"USER_NAME\" TEXT NOT NULL ," + // 3: userName
                "\"AUTH_SERVER_GUID\" TEXT);"); // 4: authServerGuid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTENTION_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AttentionItem entity) {
        // Statements are reused, so clearing first makes skipped parameters (null id or GUIDs)
        // bind as NULL rather than as stale values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, so SQLite assigns a fresh AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        GUID channelGuid = entity.getChannelGuid();
        // A null channel GUID leaves index 2 unbound, storing NULL.
        if (channelGuid != null) {
            stmt.bindString(2, channelGuidConverter.convertToDatabaseValue(channelGuid));
        }
        stmt.bindLong(3, entity.getFavGroupId());
        // userName must be non-null, matching its NOT NULL column and Android's bindString, which
        // rejects null.
        stmt.bindString(4, entity.getUserName());

        // Index 5 corresponds to AuthServerGuid's ordinal 4 plus one.
        GUID authServerGuid = entity.getAuthServerGuid();
        if (authServerGuid != null) {
            stmt.bindString(5, authServerGuidConverter.convertToDatabaseValue(authServerGuid));
        }
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AttentionItem entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; both must
        // change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        GUID channelGuid = entity.getChannelGuid();
        if (channelGuid != null) {
            stmt.bindString(2, channelGuidConverter.convertToDatabaseValue(channelGuid));
        }
        stmt.bindLong(3, entity.getFavGroupId());
        stmt.bindString(4, entity.getUserName());

        GUID authServerGuid = entity.getAuthServerGuid();
        if (authServerGuid != null) {
            stmt.bindString(5, authServerGuidConverter.convertToDatabaseValue(authServerGuid));
        }
    }

    /**
     * Reads the key column at the given offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first of this entity's columns, offset + 0; NULL maps to a null
        // Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads an entity from the cursor starting at the given offset.
     */
    @Override
    public AttentionItem readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 4 feed id, channelGuid, favGroupId, userName and
        // authServerGuid in that order. The nullable GUID columns are converted only when they are
        // not NULL.
        AttentionItem entity = new AttentionItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : channelGuidConverter.convertToEntityProperty(cursor.getString(offset + 1)), // channelGuid
                cursor.getLong(offset + 2), // favGroupId
                cursor.getString(offset + 3), // userName
                cursor.isNull(offset + 4) ? null : authServerGuidConverter.convertToEntityProperty(cursor.getString(offset + 4)) // authServerGuid
        );
        return entity;
    }

    /**
     * Stores the row id assigned on insert as the entity's key.
     */
    @Override
    protected final Long updateKeyAfterInsert(AttentionItem entity, long rowId) {
        // Setting the row id on the entity lets later hasKey and getKey calls treat it as stored.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(AttentionItem entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    /**
     * Refreshes an existing entity from the same offsets as the constructing overload.
     */
    @Override
    protected void readEntity(Cursor cursor, AttentionItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelGuid(cursor.isNull(offset + 1) ? null : channelGuidConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setFavGroupId(cursor.getLong(offset + 2));
        entity.setUserName(cursor.getString(offset + 3));
        entity.setAuthServerGuid(cursor.isNull(offset + 4) ? null : authServerGuidConverter.convertToEntityProperty(cursor.getString(offset + 4)));
    }

    @Override
    protected boolean hasKey(AttentionItem entity) {
        // An entity without an id is treated as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh ATTENTION_ITEM rows.
        return true;
    }
}
