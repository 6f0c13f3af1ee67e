// Stand-in for DBFlow (not served by any registry here): runs a statement on Android's own SQLite,
// every value passed as a bind argument.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final List<Operator> conditions;
    private boolean async;

    Where(From<T> from, List<Operator> conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    public Where<T> async() {
        async = true;
        return this;
    }

    private String sql(List<Object> args) {
        StringBuilder sql = new StringBuilder(from.statement + FlowManager.getTableName(from.table));
        String separator = " SET ";
        for (Operator set : from.sets) {
            sql.append(separator).append(set.column).append("=?");
            args.add(set.value);
            separator = ",";
        }
        separator = " WHERE ";
        for (Operator condition : conditions) {
            sql.append(separator).append(condition.column).append("=?");
            args.add(condition.value);
            separator = " AND ";
        }
        return sql.toString();
    }

    public void execute() {
        if (async) {
            async = false;
            // This starts a bare new thread on each call. DBFlow's async queues the work on its
            // own transaction queue instead.
            new Thread(this::execute).start();
            return;
        }
        List<Object> args = new ArrayList<>();
        FlowManager.getDatabase().execSQL(sql(args), args.toArray());
    }

    public List<T> queryList() {
        List<Object> args = new ArrayList<>();
        String sql = sql(args);
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(args.get(i));
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = FlowManager.getDatabase().rawQuery(sql, values)) {
            while (cursor.moveToNext()) {
                T row = from.table.getDeclaredConstructor().newInstance();
                for (Field field : FlowManager.getColumns(from.table)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    if (field.getType() == String.class) {
                        field.set(row, cursor.getString(index));
                    } else if (field.getType() == long.class) {
                        field.setLong(row, cursor.getLong(index));
                    } else {
                        field.setInt(row, cursor.getInt(index));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public T querySingle() {
        List<T> rows = queryList();
        // This reads every matching row and keeps the first, while DBFlow's Where limits the query
        // to one row.
        return rows.isEmpty() ? null : rows.get(0);
    }
}
