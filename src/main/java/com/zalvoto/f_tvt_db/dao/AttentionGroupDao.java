/*
 * Maps AttentionGroup entities to rows of the AttentionGroupDB table through greenDAO's
 * AbstractDao. The static createTable and dropTable build and remove the schema. bindValues writes
 * an entity's fields into an insert or update statement, and the two readEntity overloads rebuild
 * entities from a cursor in the same column order. Each Property ordinal, the CREATE TABLE column
 * order, the bind index (ordinal + 1) and the cursor offset (offset + ordinal) must stay aligned.
 * The single GUID converter turns the auth server GUID into TEXT when writing and back into a GUID
 * when reading.
 */
package com.zalvoto.f_tvt_db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvoto.f_tvt_db.attention.AttentionGroup;
import com.zalvoto.f_tvt_db.bean.GUID;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "AttentionGroupDB".
 */
public class AttentionGroupDao extends org.greenrobot.greendao.AbstractDao<AttentionGroup, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "AttentionGroupDB";

    /**
     * Properties of entity AttentionGroup, mapping fields to column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the "_id" primary key, so it is read at offset + 0 and bound at statement
         * index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Dis = new Property(2, String.class, "dis", false, "DIS");
        /**
         * Primitive long matches the NOT NULL LONG_DATE column, so reads use getLong with no null
         * check.
         */
        public final static Property LongDate = new Property(3, long.class, "longDate", false, "LONG_DATE");
        public final static Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");
        /**
         * Declared as String because the column is TEXT, while the entity holds a GUID converted
         * by authServerGuidConverter.
         */
        public final static Property AuthServerGuid = new Property(5, String.class, "authServerGuid", false, "AUTH_SERVER_GUID");
    }

    /**
     * One converter instance serves both directions: convertToDatabaseValue when binding and
     * convertToEntityProperty when reading.
     */
    private final GUID authServerGuidConverter = new GUID();

    public AttentionGroupDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NAME, DIS, LONG_DATE and USER_NAME are NOT NULL, so bindValues binds them without
        // checks; only AUTH_SERVER_GUID may be NULL. With ifNotExists true, both this statement
        // and the LONG_DATE index statement are skipped for existing objects, so creation can be
        // rerun.
        db.execSQL("CREATE TABLE " + constraint + "\"AttentionGroupDB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"DIS\" TEXT NOT NULL ," + // 2: dis
                "\"LONG_DATE\" INTEGER NOT NULL ," + // 3: longDate
                "\"USER_NAME\" TEXT NOT NULL ," + // 4: userName
                "\"AUTH_SERVER_GUID\" TEXT);"); // 5: authServerGuid
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_AttentionGroupDB_LONG_DATE_DESC ON \"AttentionGroupDB\" (\"LONG_DATE\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes its LONG_DATE index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AttentionGroupDB\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AttentionGroup entity) {
        // Statements are reused between entities, so clearing first makes any skipped parameter
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // With a null id, index 1 stays NULL and SQLite assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Name, dis and userName must be non-null here, because Android's bindString rejects null
        // and the columns are NOT NULL.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getDis());
        stmt.bindLong(4, entity.getLongDate());
        stmt.bindString(5, entity.getUserName());

        // A null GUID leaves index 6 unbound, which stores NULL in AUTH_SERVER_GUID.
        GUID authServerGuid = entity.getAuthServerGuid();
        if (authServerGuid != null) {
            stmt.bindString(6, authServerGuidConverter.convertToDatabaseValue(authServerGuid));
        }
    }

    /**
     * Binds the entity's values to the statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AttentionGroup entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // keep the two in step.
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
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor (0 for a plain query), so
        // the key is at offset + 0; a NULL key gives a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads an entity from the cursor starting at the given offset.
     */
    @Override
    public AttentionGroup readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order: with offset 0, columns 0 to 5 map to id, name, dis,
        // longDate, userName and authServerGuid. The GUID is converted only when its column is not
        // NULL.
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
    protected final Long updateKeyAfterInsert(AttentionGroup entity, long rowId) {
        // Writing the row id back makes later hasKey and getKey calls see the inserted entity as
        // keyed.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(AttentionGroup entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    /**
     * Refreshes an existing instance in place, using the same offsets and null handling as the
     * constructing overload.
     */
    @Override
    protected void readEntity(Cursor cursor, AttentionGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setDis(cursor.getString(offset + 2));
        entity.setLongDate(cursor.getLong(offset + 3));
        entity.setUserName(cursor.getString(offset + 4));
        entity.setAuthServerGuid(cursor.isNull(offset + 5) ? null : authServerGuidConverter.convertToEntityProperty(cursor.getString(offset + 5)));
    }

    @Override
    protected boolean hasKey(AttentionGroup entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO update and refresh AttentionGroup rows.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
