/*
 * Rebuilds the tables of the given greenDAO DAO classes while keeping their rows. register runs
 * four passes in a fixed order over all the classes: it copies each existing table to a temporary
 * table, drops the originals, recreates them through each DAO's static methods, then copies the
 * shared columns back and drops the copies. The backup must run before the drop, because the drop
 * removes the only copy of the rows.
 */
package com.zalvoto.f_tvt_db.d;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Schema upgrade for the given DAO tables that keeps their rows: each table is copied to a
 * temporary table, dropped, created anew from its DAO, and the columns both versions share are
 * copied back.
 */
public class DaoRegistry {
    private static final String TAG = "DaoRegistry";
    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object; the class
     * keeps no other state.
     */
    private static volatile DaoRegistry instance;

    public static DaoRegistry getInstance() {
        if (instance == null) {
            synchronized (DaoRegistry.class) {
                if (instance == null) {
                    instance = new DaoRegistry();
                }
            }
        }
        return instance;
    }

    private DaoRegistry() {
    }

    @SafeVarargs
    public final void register(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        backupTables(db, daoClasses);
        // Calls each DAO's static dropTable(Database, boolean) with true and then createTable with
        // false; a DAO without such a method stops register with IllegalStateException before the
        // later passes run.
        callStatic(db, "dropTable", true, daoClasses);
        callStatic(db, "createTable", false, daoClasses);
        restoreTables(db, daoClasses);
    }

    private void backupTables(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + TEMP_SUFFIX;
            // A leftover copy from an earlier run is removed first, so CREATE ... AS SELECT does
            // not fail on an existing name.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            // sqlite_master lists only tables of the main schema; a table that does not exist yet
            // gets no copy, and restore later skips it.
            if (tableExists(db, table)) {
                db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
            }
        }
    }

    private void restoreTables(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String temp = config.tablename + TEMP_SUFFIX;
            // Empty when no temporary copy exists, so nothing is restored for that table.
            List<String> oldColumns = getColumns(db, temp);
            if (oldColumns.isEmpty()) {
                continue;
            }
            // A new column that is NOT NULL without a default of its own gets 0 or '' in the old
            // rows.
            Map<String, String> defaults = getRequiredDefaults(db, config.tablename);
            List<String> common = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // Only columns of the new schema are listed, so old columns that are gone are dropped,
            // and new nullable or defaulted columns take their own default. For example, old
            // columns A,B and new columns A,B,C, with C INTEGER NOT NULL and no default, give
            // INSERT INTO t ("A","B","C") SELECT "A","B",0 FROM t_TEMP.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    common.add("\"" + column + "\"");
                    values.add("\"" + column + "\"");
                } else if (defaults.containsKey(column)) {
                    common.add("\"" + column + "\"");
                    values.add(defaults.get(column));
                }
            }
            if (!common.isEmpty()) {
                String columns = android.text.TextUtils.join(",", common);
                try {
                    db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columns + ") SELECT "
                            + android.text.TextUtils.join(",", values) + " FROM \"" + temp + "\"");
                } catch (Exception e) {
                    // A failed copy is only logged: the table stays empty and the temporary copy
                    // is still dropped below.
                    Log.e(TAG, "restore " + config.tablename + " failed", e);
                }
            }
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Column name to default value for the NOT NULL columns of a table that have no default. */
    private static Map<String, String> getRequiredDefaults(Database db, String table) {
        Map<String, String> defaults = new HashMap<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("notnull")) == 1
                        && cursor.isNull(cursor.getColumnIndex("dflt_value"))) {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    // Only a type of exactly TEXT (in any case) gets ''; every other type, such as
                    // INTEGER, gets 0.
                    defaults.put(cursor.getString(cursor.getColumnIndex("name")),
                            "TEXT".equalsIgnoreCase(type) ? "''" : "0");
                }
            }
        } finally {
            cursor.close();
        }
        return defaults;
    }

    /** Column names of a (possibly temporary) table; empty when it does not exist. */
    private static List<String> getColumns(Database db, String table) {
        Cursor cursor = null;
        try {
            // LIMIT 0 reads just the column names; a missing table throws and yields an empty
            // list.
            cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } catch (Exception e) {
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void callStatic(Database db, String methodName, boolean flag,
                                   Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
                method.invoke(null, db, flag);
            } catch (Exception e) {
                throw new IllegalStateException(methodName + " failed for " + daoClass.getSimpleName(), e);
            }
        }
    }
}
