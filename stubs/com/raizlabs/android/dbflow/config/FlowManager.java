// Stand-in for DBFlow (not served by any registry here): one SQLite database on Android's own
// android.database.sqlite, whose tables are made from a model's annotated fields when first needed.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlowManager {
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    public static synchronized void init(Context context) {
        if (database != null) database.close();
        database = context.openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null);
        created.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static List<Field> getColumns(Class<?> table) {
        List<Field> columns = new ArrayList<>();
        for (Field field : table.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    /** Returns the table name of a model, creating its table first if needed. */
    public static synchronized String getTableName(Class<?> table) {
        // Tables are created here lazily, on a model's first use, with only TEXT or INTEGER types.
        // DBFlow instead creates them from generated code when the database opens.
        if (created.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.getSimpleName() + " (");
            for (Field field : getColumns(table)) {
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                sql.append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER")
                        .append(key == null ? "" : key.autoincrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY")
                        .append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            database.execSQL(sql.toString());
        }
        return table.getSimpleName();
    }
}
