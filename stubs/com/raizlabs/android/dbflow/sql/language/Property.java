// Stand-in for DBFlow (not served by any registry here): a column of a model's table.
package com.raizlabs.android.dbflow.sql.language;

public class Property<T> {
    final String name;

    public Property(String name) {
        this.name = name;
    }

    /**
     * DBFlow offers more operators than eq.
     */
    public Operator eq(T value) {
        return new Operator(name, value);
    }

    public Operator is(T value) {
        return eq(value);
    }
}
