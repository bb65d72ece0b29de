/*
 * Maps model objects to rows by reflection: every entry point first calls database(), which
 * fetches Connector's database, forgets the tables it has already seen whenever that database
 * object changes, and creates the model's table once. query builds each object through its
 * no-argument constructor and fills the matching non-null columns. save keeps the row id in
 * baseObjId, so a second save of the same object updates that row instead of inserting another.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for LitePal's DataSupport (LitePal is served by no registry here): a small object store
 * over the SQLite database of Connector. Each model class gets, on first use, a table named after
 * its simple name in lower case (SeriesItem -> seriesitem) with an "id" integer primary key and a
 * column per declared non-static, non-transient field of a simple type (String, int/Integer,
 * long/Long, boolean/Boolean, float/Float, double/Double), named after the field in lower case
 * (booleans stored as 0/1); other fields (lists) are not stored. Conditions are
 * {"sql with ?", arg1, arg2...}, values always go in as parameters. save() inserts, or updates the
 * row when this object already has one; updateAll writes only the fields that differ from those of
 * a freshly built object (non-null / non-zero / true), as the library does.
 */
public class DataSupport {

    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class,
            int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class,
            float.class, Float.class, double.class, Double.class);

    private static SQLiteDatabase sTablesDb;
    private static final Set<String> sTables = new HashSet<>();

    private long baseObjId;

    public boolean save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = values(this, false);
        if (baseObjId > 0) {
            return db.update(tableName(getClass()), values, "id = ?", new String[]{"" + baseObjId}) > 0;
        }
        baseObjId = db.insert(tableName(getClass()), null, values);
        return baseObjId > 0;
    }

    public int updateAll(String... conditions) {
        SQLiteDatabase db = database(getClass());
        ContentValues values = values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(tableName(getClass()), values, clause(conditions), args(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.mConditions = conditions;
        return query;
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy) {
        List<T> list = new ArrayList<>();
        Cursor cursor = database(modelClass).query(tableName(modelClass), null, clause(conditions),
                args(conditions), null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T item = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase(Locale.ROOT));
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(item, read(cursor, index, field.getType()));
                    }
                }
                ((DataSupport) item).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }

    private static ContentValues values(DataSupport model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            Object empty = skipDefaults ? model.getClass().getDeclaredConstructor().newInstance() : null;
            for (Field field : columns(model.getClass())) {
                String column = field.getName().toLowerCase(Locale.ROOT);
                Object v = field.get(model);
                if (skipDefaults && (v == null || v.equals(field.get(empty)))) {
                    continue;
                }
                if (v == null) values.putNull(column);
                else if (v instanceof String) values.put(column, (String) v);
                else if (v instanceof Boolean) values.put(column, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(column, ((Number) v).doubleValue());
                else values.put(column, ((Number) v).longValue());
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !field.isSynthetic()
                        && TYPES.contains(field.getType())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The database, with the table of modelClass created when this database has not got it yet. */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        if (db != sTablesDb) {
            sTables.clear();
            sTablesDb = db;
        }
        String table = tableName(modelClass);
        // Tables are made here on first use of a model class, unlike LitePal, which creates the
        // tables of the classes listed in its litepal.xml mapping when it opens the database.
        if (sTables.add(table)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + table
                    + " (id integer primary key autoincrement");
            for (Field field : columns(modelClass)) {
                Class<?> type = field.getType();
                sql.append(", ").append(field.getName().toLowerCase(Locale.ROOT)).append(type == String.class ? " text"
                        : type == float.class || type == Float.class || type == double.class
                        || type == Double.class ? " real" : " integer");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
