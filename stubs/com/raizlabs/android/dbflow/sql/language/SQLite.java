// Stand-in for DBFlow (not served by any registry here): where the project's queries start.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    public static Select select() {
        return new Select();
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>(table, "DELETE FROM ");
    }

    public static <T> From<T> update(Class<T> table) {
        return new From<>(table, "UPDATE ");
    }
}
