// Stand-in for DBFlow (not served by any registry here): column = value, the value bound as an argument.
package com.raizlabs.android.dbflow.sql.language;

public class Operator {
    final String column;
    final Object value;

    Operator(String column, Object value) {
        this.column = column;
        this.value = value;
    }
}
