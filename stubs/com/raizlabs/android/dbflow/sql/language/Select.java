// Stand-in for DBFlow (not served by any registry here): a SELECT of whole rows.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, "SELECT * FROM ");
    }
}
