/*
 * greenDAO data-access object that maps AlarmBean entities to rows of the AlarmDB table, 25
 * columns keyed by an autoincrement Long id. Writes go through the two bindValues overloads, which
 * bind fields to 1-based statement positions; reads go through readKey and the two readEntity
 * forms, which take 0-based cursor columns counted from offset. Column order in createTable, the
 * ordinals in Properties, bind positions (ordinal + 1) and cursor offsets (offset + ordinal) must
 * all agree, so adding a column means editing each of them. Both GUID fields are stored as text
 * through GUID instances used as converters.
 */
package com.zalvoto.f_tvt_db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.bean.GUID;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Parameterised on AlarmBean and its Long key, so readKey, getKey and updateKeyAfterInsert all
 * work in Long.
 */
public class AlarmBeanDao extends org.greenrobot.greendao.AbstractDao<AlarmBean, Long> {
    public static final String TABLENAME = "AlarmDB";
    /**
     * One GUID instance per GUID column, used only for its convertToDatabaseValue and
     * convertToEntityProperty calls when writing and reading CHNLGUID.
     */
    private final GUID chnlGuidConverter = new GUID();

    /**
     * Same role for the ALBUM_GUID column.
     */
    private final GUID albumGuidConverter = new GUID();

    /**
     * Receives the DaoConfig built for this table and the owning session; both go straight to the
     * greenDAO base class.
     */
    public AlarmBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmBean entity) {
        // Clears earlier values first: nullable fields below are left unbound when null, so a
        // reused statement would otherwise keep the previous entity's value in those positions; an
        // unbound parameter is NULL to SQLite.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 NULL, so SQLite assigns the next AUTOINCREMENT _id on
        // insert; a set id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deiceName = entity.getDeiceName();
        if (deiceName != null) {
            stmt.bindString(2, deiceName);
        }
        // Primitive fields are bound without null checks; their columns are all NOT NULL.
        stmt.bindLong(3, entity.getAlarmType());

        String strAlarmType = entity.getStrAlarmType();
        if (strAlarmType != null) {
            stmt.bindString(4, strAlarmType);
        }

        String sort = entity.getSort();
        if (sort != null) {
            stmt.bindString(5, sort);
        }
        // Bound without a null check into the NOT NULL DATE column, so the entity's date must be
        // set before saving.
        stmt.bindString(6, entity.getDate());
        stmt.bindLong(7, entity.getLongDate());
        stmt.bindLong(8, entity.getReadStatue());
        stmt.bindLong(9, entity.getDisposeStatue());

        GUID chnlguid = entity.getChnlguid();
        if (chnlguid != null) {
            // Stored as the text the converter produces; reading back goes through
            // convertToEntityProperty on cursor column offset + 9.
            stmt.bindString(10, chnlGuidConverter.convertToDatabaseValue(chnlguid));
        }
        stmt.bindLong(11, entity.getChnlTime());
        // chnlTime, faceId and targetId are bound as long here but readEntity reads them back with
        // getInt.
        stmt.bindLong(12, entity.getFaceId());

        String similarity = entity.getSimilarity();
        if (similarity != null) {
            stmt.bindString(13, similarity);
        }

        GUID albumGuid = entity.getAlbumGuid();
        if (albumGuid != null) {
            stmt.bindString(14, albumGuidConverter.convertToDatabaseValue(albumGuid));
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

        String attrJson = entity.getAttrJson();
        if (attrJson != null) {
            stmt.bindString(20, attrJson);
        }

        String authAddress = entity.getAuthAddress();
        if (authAddress != null) {
            stmt.bindString(21, authAddress);
        }

        String parentType = entity.getParentType();
        if (parentType != null) {
            stmt.bindString(22, parentType);
        }
        // Boolean stored as 1 or 0; readEntity restores it with getShort != 0.
        stmt.bindLong(23, entity.getIsNoMask() ? 1L : 0L);
        stmt.bindLong(24, entity.getIsFever());
        // Double goes into the REAL FEVER_VALUE column.
        stmt.bindDouble(25, entity.getFeverValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmBean entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two must stay identical or rows written through one path will differ from rows written
        // through the other.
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
        // Android's SQLiteStatement.bindString throws IllegalArgumentException on a null value, so
        // a missing date fails here.
        stmt.bindString(6, entity.getDate());
        stmt.bindLong(7, entity.getLongDate());
        stmt.bindLong(8, entity.getReadStatue());
        stmt.bindLong(9, entity.getDisposeStatue());

        GUID chnlguid = entity.getChnlguid();
        if (chnlguid != null) {
            stmt.bindString(10, chnlGuidConverter.convertToDatabaseValue(chnlguid));
        }
        stmt.bindLong(11, entity.getChnlTime());
        stmt.bindLong(12, entity.getFaceId());

        String similarity = entity.getSimilarity();
        if (similarity != null) {
            stmt.bindString(13, similarity);
        }

        GUID albumGuid = entity.getAlbumGuid();
        if (albumGuid != null) {
            stmt.bindString(14, albumGuidConverter.convertToDatabaseValue(albumGuid));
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

        String attrJson = entity.getAttrJson();
        if (attrJson != null) {
            stmt.bindString(20, attrJson);
        }

        String authAddress = entity.getAuthAddress();
        if (authAddress != null) {
            stmt.bindString(21, authAddress);
        }

        String parentType = entity.getParentType();
        if (parentType != null) {
            stmt.bindString(22, parentType);
        }
        stmt.bindLong(23, entity.getIsNoMask() ? 1L : 0L);
        stmt.bindLong(24, entity.getIsFever());
        stmt.bindDouble(25, entity.getFeverValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column holding _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AlarmBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh AlarmBean through its positional constructor, so the argument order must
        // match that constructor's parameters as well as the column order; NOT NULL columns are
        // read without isNull checks. For offset 0 the 25 values come from columns 0 to 24; for
        // offset 3 feverValue comes from column 27.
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
                cursor.isNull(offset + 9) ? null : chnlGuidConverter.convertToEntityProperty(cursor.getString(offset + 9)), // chnlguid
                cursor.getInt(offset + 10), // chnlTime
                cursor.getInt(offset + 11), // faceId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // similarity
                cursor.isNull(offset + 13) ? null : albumGuidConverter.convertToEntityProperty(cursor.getString(offset + 13)), // albumGuid
                cursor.getInt(offset + 14), // targetId
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // albumName
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // plateNum
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bitmapSoucePath
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // bitmapTargetPath
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // attrJson
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // authAddress
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // parentType
                cursor.getShort(offset + 22) != 0, // isNoMask
                cursor.getInt(offset + 23), // isFever
                cursor.getDouble(offset + 24) // feverValue
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(AlarmBean entity, long rowId) {
        // SQLite returns the new row's rowid, which for an INTEGER PRIMARY KEY column is the _id
        // itself; storing it here is how a newly inserted entity gets its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmBean entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Column properties of the AlarmDB table.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 24 equal the cursor offsets used in readEntity and are one less than the
         * bind positions; column names match createTable. Id is the only property flagged as
         * primary key and maps to _id.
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
        /**
         * Declared String because the GUID is stored as its converted text.
         */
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
        public final static Property AttrJson = new Property(19, String.class, "attrJson", false, "ATTR_JSON");
        public final static Property AuthAddress = new Property(20, String.class, "authAddress", false, "AUTH_ADDRESS");
        public final static Property ParentType = new Property(21, String.class, "parentType", false, "PARENT_TYPE");
        /**
         * boolean property over an INTEGER column holding 1 or 0.
         */
        public final static Property IsNoMask = new Property(22, boolean.class, "isNoMask", false, "IS_NO_MASK");
        public final static Property IsFever = new Property(23, int.class, "isFever", false, "IS_FEVER");
        public final static Property FeverValue = new Property(24, double.class, "feverValue", false, "FEVER_VALUE");
    }


    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same prefix is used for the table and its index, so calling with true on an existing
        // schema creates neither again; with false, an existing table makes the first statement
        // fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATE and the primitive-backed columns are NOT NULL, and the other object fields are
        // nullable TEXT, matching which fields bindValues may leave unbound; the second statement
        // adds a descending index on LONG_DATE for ordering by that column.
        db.execSQL("CREATE TABLE " + constraint + "\"AlarmDB\" (" + //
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
                "\"ATTR_JSON\" TEXT," + // 19: attrJson
                "\"AUTH_ADDRESS\" TEXT," + // 20: authAddress
                "\"PARENT_TYPE\" TEXT," + // 21: parentType
                "\"IS_NO_MASK\" INTEGER NOT NULL ," + // 22: isNoMask
                "\"IS_FEVER\" INTEGER NOT NULL ," + // 23: isFever
                "\"FEVER_VALUE\" REAL NOT NULL );"); // 24: feverValue
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_AlarmDB_LONG_DATE_DESC ON \"AlarmDB\"" +
                " (\"LONG_DATE\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; SQLite removes the
        // LONG_DATE index along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AlarmDB\"";
        db.execSQL(sql);
    }

    /**
     * Refills an existing instance in place using the same offsets as the constructor form; every
     * field is overwritten, set to null wherever a nullable column is NULL.
     */
    @Override
    protected void readEntity(Cursor cursor, AlarmBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeiceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlarmType(cursor.getLong(offset + 2));
        entity.setStrAlarmType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.getString(offset + 5));
        entity.setLongDate(cursor.getLong(offset + 6));
        entity.setReadStatue(cursor.getInt(offset + 7));
        entity.setDisposeStatue(cursor.getInt(offset + 8));
        // A NULL CHNLGUID stays null and never reaches the converter; ALBUM_GUID below is handled
        // the same way.
        entity.setChnlguid(cursor.isNull(offset + 9) ? null : chnlGuidConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setChnlTime(cursor.getInt(offset + 10));
        entity.setFaceId(cursor.getInt(offset + 11));
        entity.setSimilarity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAlbumGuid(cursor.isNull(offset + 13) ? null : albumGuidConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setTargetId(cursor.getInt(offset + 14));
        entity.setAlbumName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPlateNum(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBitmapSoucePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBitmapTargetPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAttrJson(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAuthAddress(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setParentType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIsNoMask(cursor.getShort(offset + 22) != 0);
        entity.setIsFever(cursor.getInt(offset + 23));
        entity.setFeverValue(cursor.getDouble(offset + 24));
    }

    @Override
    protected boolean hasKey(AlarmBean entity) {
        // An entity with a null id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets this DAO update existing AlarmDB rows.
        return true;
    }
}
