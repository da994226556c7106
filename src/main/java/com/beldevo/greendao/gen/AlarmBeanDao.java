/*
 * Maps AlarmBean objects to rows of the AlarmDB SQLite table for greenDAO, and greenDAO's base
 * class calls the overridden hooks. Properties gives each column its ordinal, Java type and column
 * name. createTable and dropTable manage the schema. The two bindValues methods copy an entity
 * into statement parameters, and the readEntity and readKey methods copy a cursor row back, both
 * in the same column order. After an insert, updateKeyAfterInsert writes the generated row id into
 * the entity, which getKey and hasKey then report; the two GuidConverter fields are shared by both
 * write paths and both read paths.
 */
package com.beldevo.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AlarmBean;
import unnamed.DaoSession;
import unnamed.GuidConverter;

public class AlarmBeanDao extends AbstractDao<AlarmBean, Long> {

    /**
     * Table name that must match the quoted "AlarmDB" used in createTable and dropTable.
     */
    public static final String TABLENAME = "AlarmDB";

    /**
     * Properties of entity AlarmBean.
     */
    public static class Properties {
        /**
         * Each Property carries ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset read in readEntity and is one less than the parameter
         * index bound in bindValues. For example, AlbumGuid has ordinal 13, so it is read at
         * offset + 13 and bound at index 14. Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeiceName = new Property(1, String.class, "deiceName", false, "DEICE_NAME");
        public final static Property AlarmType = new Property(2, long.class, "alarmType", false, "ALARM_TYPE");
        public final static Property StrAlarmType = new Property(3, String.class, "strAlarmType", false, "STR_ALARM_TYPE");
        public final static Property Sort = new Property(4, String.class, "sort", false, "SORT");
        public final static Property Date = new Property(5, String.class, "date", false, "DATE");
        public final static Property LongDate = new Property(6, long.class, "longDate", false, "LONG_DATE");
        public final static Property ReadStatue = new Property(7, int.class, "readStatue", false, "READ_STATUE");
        public final static Property DisposeStatue = new Property(8, int.class, "disposeStatue", false, "DISPOSE_STATUE");
        public final static Property Chnlguid = new Property(9, String.class, "chnlguid", false, "CHNLGUID");
        public final static Property ChnlTime = new Property(10, int.class, "chnlTime", false, "CHNL_TIME");
        public final static Property FaceId = new Property(11, int.class, "faceId", false, "FACE_ID");
        public final static Property Similarity = new Property(12, String.class, "similarity", false, "SIMILARITY");
        public final static Property AlbumGuid = new Property(13, String.class, "albumGuid", false, "ALBUM_GUID");
        public final static Property TargetId = new Property(14, int.class, "targetId", false, "TARGET_ID");
        public final static Property AlbumName = new Property(15, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property PlateNum = new Property(16, String.class, "plateNum", false, "PLATE_NUM");
        public final static Property BitmapSoucePath = new Property(17, String.class, "bitmapSoucePath", false, "BITMAP_SOUCE_PATH");
        public final static Property BitmapTargetPath = new Property(18, String.class, "bitmapTargetPath", false, "BITMAP_TARGET_PATH");
        /**
         * IS_NO_MASK and IS_FEVER are stored as INTEGER 1 or 0, so queries on them must compare
         * against numbers rather than boolean literals.
         */
        public final static Property IsNoMask = new Property(19, boolean.class, "isNoMask", false, "IS_NO_MASK");
        public final static Property IsFever = new Property(20, boolean.class, "isFever", false, "IS_FEVER");
        public final static Property FeverValue = new Property(21, double.class, "feverValue", false, "FEVER_VALUE");
        public final static Property AttrJson = new Property(22, String.class, "attrJson", false, "ATTR_JSON");
        public final static Property AuthAddress = new Property(23, String.class, "authAddress", false, "AUTH_ADDRESS");
    }

    /**
     * One converter per GUID column, shared by both bindValues overloads (toDatabaseValue) and
     * both readEntity overloads (toEntityProperty). The entity's chnlguid and albumGuid values are
     * themselves GuidConverter objects, which these instances turn into TEXT and back.
     */
    private final GuidConverter chnlGuidConverter = new GuidConverter();
    private final GuidConverter albumGuidConverter = new GuidConverter();


    /**
     * Hands config and session to AbstractDao, which owns the statements and cursors that the
     * hooks below fill and read.
     */
    public AlarmBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix goes on both the table and the index, so calling this
        // when the schema already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order is the order both bindValues methods bind to and both readEntity
        // methods read from, so adding or moving a column means changing all four together. NOT
        // NULL columns are bound without a null check, while the nullable TEXT columns are bound
        // only when set. The unique index on LONG_DATE means two alarms with the same longDate
        // cannot both be stored, and the second insert fails the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"AlarmDB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEICE_NAME\" TEXT," + // 1: deiceName
                "\"ALARM_TYPE\" INTEGER NOT NULL ," + // 2: alarmType
                "\"STR_ALARM_TYPE\" TEXT," + // 3: strAlarmType
                "\"SORT\" TEXT," + // 4: sort
                "\"DATE\" TEXT NOT NULL ," + // 5: date
                "\"LONG_DATE\" INTEGER NOT NULL ," + // 6: longDate
                "\"READ_STATUE\" INTEGER NOT NULL ," + // 7: readStatue
                "\"DISPOSE_STATUE\" INTEGER NOT NULL ," + // 8: disposeStatue
                "\"CHNLGUID\" TEXT," + // 9: chnlguid
                "\"CHNL_TIME\" INTEGER NOT NULL ," + // 10: chnlTime
                "\"FACE_ID\" INTEGER NOT NULL ," + // 11: faceId
                "\"SIMILARITY\" TEXT," + // 12: similarity
                "\"ALBUM_GUID\" TEXT," + // 13: albumGuid
                "\"TARGET_ID\" INTEGER NOT NULL ," + // 14: targetId
                "\"ALBUM_NAME\" TEXT," + // 15: albumName
                "\"PLATE_NUM\" TEXT," + // 16: plateNum
                "\"BITMAP_SOUCE_PATH\" TEXT," + // 17: bitmapSoucePath
                "\"BITMAP_TARGET_PATH\" TEXT," + // 18: bitmapTargetPath
                "\"IS_NO_MASK\" INTEGER NOT NULL ," + // 19: isNoMask
                "\"IS_FEVER\" INTEGER NOT NULL ," + // 20: isFever
                "\"FEVER_VALUE\" REAL NOT NULL ," + // 21: feverValue
                "\"ATTR_JSON\" TEXT," + // 22: attrJson
                "\"AUTH_ADDRESS\" TEXT);"); // 23: authAddress
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AlarmDB_LONG_DATE_DESC ON \"AlarmDB\"" +
                " (\"LONG_DATE\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes together with the table, so the LONG_DATE index needs
        // no separate drop statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AlarmDB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmBean entity) {
        // greenDAO reuses compiled statements across entities, and a parameter keeps its last
        // value until cleared. Clearing first makes every null field skipped below bind as SQL
        // NULL instead of inheriting the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT primary key assigns a new row id
        // on insert; a set id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deiceName = entity.getDeiceName();
        if (deiceName != null) {
            stmt.bindString(2, deiceName);
        }
        // Primitive columns such as alarmType have no null state and are always bound; their
        // columns are NOT NULL.
        stmt.bindLong(3, entity.getAlarmType());

        String strAlarmType = entity.getStrAlarmType();
        if (strAlarmType != null) {
            stmt.bindString(4, strAlarmType);
        }

        String sort = entity.getSort();
        if (sort != null) {
            stmt.bindString(5, sort);
        }
        // DATE is a NOT NULL column, so date is bound without the null check the optional text
        // fields get.
        stmt.bindString(6, entity.getDate());
        stmt.bindLong(7, entity.getLongDate());
        stmt.bindLong(8, entity.getReadStatue());
        stmt.bindLong(9, entity.getDisposeStatue());

        GuidConverter chnlguid = entity.getChnlguid();
        if (chnlguid != null) {
            // The GUID object is stored as the TEXT produced by chnlGuidConverter; a null object
            // leaves CHNLGUID NULL.
            stmt.bindString(10, chnlGuidConverter.toDatabaseValue(chnlguid));
        }
        stmt.bindLong(11, entity.getChnlTime());
        stmt.bindLong(12, entity.getFaceId());

        String similarity = entity.getSimilarity();
        if (similarity != null) {
            stmt.bindString(13, similarity);
        }

        GuidConverter albumGuid = entity.getAlbumGuid();
        if (albumGuid != null) {
            // Same conversion as for chnlguid, through the separate albumGuidConverter, into
            // ALBUM_GUID.
            stmt.bindString(14, albumGuidConverter.toDatabaseValue(albumGuid));
        }
        stmt.bindLong(15, entity.getTargetId());

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(16, albumName);
        }

        String plateNum = entity.getPlateNum();
        if (plateNum != null) {
            stmt.bindString(17, plateNum);
        }

        String bitmapSoucePath = entity.getBitmapSoucePath();
        if (bitmapSoucePath != null) {
            stmt.bindString(18, bitmapSoucePath);
        }

        String bitmapTargetPath = entity.getBitmapTargetPath();
        if (bitmapTargetPath != null) {
            stmt.bindString(19, bitmapTargetPath);
        }
        // Booleans become 1L or 0L; readEntity turns any non-zero value back into true.
        stmt.bindLong(20, entity.getIsNoMask() ? 1L : 0L);
        stmt.bindLong(21, entity.getIsFever() ? 1L : 0L);
        // FEVER_VALUE is a REAL column, bound as a double and read back with getDouble.
        stmt.bindDouble(22, entity.getFeverValue());

        String attrJson = entity.getAttrJson();
        if (attrJson != null) {
            stmt.bindString(23, attrJson);
        }

        String authAddress = entity.getAuthAddress();
        if (authAddress != null) {
            stmt.bindString(24, authAddress);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmBean entity) {
        // Same parameter order and null handling as the DatabaseStatement overload, for the
        // platform SQLiteStatement, so a change to one must be copied to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deiceName = entity.getDeiceName();
        if (deiceName != null) {
            stmt.bindString(2, deiceName);
        }
        stmt.bindLong(3, entity.getAlarmType());

        String strAlarmType = entity.getStrAlarmType();
        if (strAlarmType != null) {
            stmt.bindString(4, strAlarmType);
        }

        String sort = entity.getSort();
        if (sort != null) {
            stmt.bindString(5, sort);
        }
        stmt.bindString(6, entity.getDate());
        stmt.bindLong(7, entity.getLongDate());
        stmt.bindLong(8, entity.getReadStatue());
        stmt.bindLong(9, entity.getDisposeStatue());

        GuidConverter chnlguid = entity.getChnlguid();
        if (chnlguid != null) {
            stmt.bindString(10, chnlGuidConverter.toDatabaseValue(chnlguid));
        }
        stmt.bindLong(11, entity.getChnlTime());
        stmt.bindLong(12, entity.getFaceId());

        String similarity = entity.getSimilarity();
        if (similarity != null) {
            stmt.bindString(13, similarity);
        }

        GuidConverter albumGuid = entity.getAlbumGuid();
        if (albumGuid != null) {
            stmt.bindString(14, albumGuidConverter.toDatabaseValue(albumGuid));
        }
        stmt.bindLong(15, entity.getTargetId());

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(16, albumName);
        }

        String plateNum = entity.getPlateNum();
        if (plateNum != null) {
            stmt.bindString(17, plateNum);
        }

        String bitmapSoucePath = entity.getBitmapSoucePath();
        if (bitmapSoucePath != null) {
            stmt.bindString(18, bitmapSoucePath);
        }

        String bitmapTargetPath = entity.getBitmapTargetPath();
        if (bitmapTargetPath != null) {
            stmt.bindString(19, bitmapTargetPath);
        }
        stmt.bindLong(20, entity.getIsNoMask() ? 1L : 0L);
        stmt.bindLong(21, entity.getIsFever() ? 1L : 0L);
        stmt.bindDouble(22, entity.getFeverValue());

        String attrJson = entity.getAttrJson();
        if (attrJson != null) {
            stmt.bindString(23, attrJson);
        }

        String authAddress = entity.getAuthAddress();
        if (authAddress != null) {
            stmt.bindString(24, authAddress);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the given offset and returns null when it is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AlarmBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset + 23, passed to the constructor
        // in table column order. The offset lets this entity's columns start partway through a
        // wider row. Nullable columns are tested with isNull first, while NOT NULL columns are
        // read directly.
        AlarmBean entity = new AlarmBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deiceName
                cursor.getLong(offset + 2), // alarmType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // strAlarmType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sort
                cursor.getString(offset + 5), // date
                cursor.getLong(offset + 6), // longDate
                cursor.getInt(offset + 7), // readStatue
                cursor.getInt(offset + 8), // disposeStatue
                cursor.isNull(offset + 9) ? null : chnlGuidConverter.toEntityProperty(cursor.getString(offset + 9)), // chnlguid
                cursor.getInt(offset + 10), // chnlTime
                cursor.getInt(offset + 11), // faceId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // similarity
                cursor.isNull(offset + 13) ? null : albumGuidConverter.toEntityProperty(cursor.getString(offset + 13)), // albumGuid
                cursor.getInt(offset + 14), // targetId
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // albumName
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // plateNum
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bitmapSoucePath
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // bitmapTargetPath
                cursor.getShort(offset + 19) != 0, // isNoMask
                cursor.getShort(offset + 20) != 0, // isFever
                cursor.getDouble(offset + 21), // feverValue
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // attrJson
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // authAddress
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlarmBean entity, int offset) {
        // Refreshes an existing entity in place with the same offsets and null handling as the
        // constructor form, so every column needs a setter on AlarmBean.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeiceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlarmType(cursor.getLong(offset + 2));
        entity.setStrAlarmType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.getString(offset + 5));
        entity.setLongDate(cursor.getLong(offset + 6));
        entity.setReadStatue(cursor.getInt(offset + 7));
        entity.setDisposeStatue(cursor.getInt(offset + 8));
        entity.setChnlguid(cursor.isNull(offset + 9) ? null : chnlGuidConverter.toEntityProperty(cursor.getString(offset + 9)));
        entity.setChnlTime(cursor.getInt(offset + 10));
        entity.setFaceId(cursor.getInt(offset + 11));
        entity.setSimilarity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAlbumGuid(cursor.isNull(offset + 13) ? null : albumGuidConverter.toEntityProperty(cursor.getString(offset + 13)));
        entity.setTargetId(cursor.getInt(offset + 14));
        entity.setAlbumName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPlateNum(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBitmapSoucePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBitmapTargetPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsNoMask(cursor.getShort(offset + 19) != 0);
        entity.setIsFever(cursor.getShort(offset + 20) != 0);
        entity.setFeverValue(cursor.getDouble(offset + 21));
        entity.setAttrJson(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAuthAddress(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    }

    @Override
    protected final Long updateKeyAfterInsert(AlarmBean entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it on the entity lets later updates and
        // deletes locate the row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmBean entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmBean entity) {
        // False until the id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true because AlarmBean has setters for every column, which readEntity(Cursor,
        // AlarmBean, int) relies on to refresh in place.
        return true;
    }

}
