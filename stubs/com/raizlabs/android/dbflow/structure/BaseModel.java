// Stand-in for DBFlow (not served by any registry here): a model saved by its annotated fields.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;

public class BaseModel {

    /** Inserts a new row, or replaces the row with the same primary key. */
    public void save() {
        try {
            ContentValues values = new ContentValues();
            Field autoincrement = null;
            for (Field field : FlowManager.getColumns(getClass())) {
                Object value = field.get(this);
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (key != null && key.autoincrement()) {
                    autoincrement = field;
                    if (((Number) value).longValue() == 0) continue;
                }
                if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
            // A primary-key clash replaces the whole row here. DBFlow's save checks whether the
            // row exists, then updates or inserts.
            long id = FlowManager.getDatabase().insertWithOnConflict(FlowManager.getTableName(getClass()), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (autoincrement != null) {
                autoincrement.set(this, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
