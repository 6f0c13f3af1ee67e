// Stand-in for DBFlow (not served by any registry here): a statement on one model's table.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class From<T> {
    final Class<T> table;
    final String statement;
    final List<Operator> sets = new ArrayList<>();

    From(Class<T> table, String statement) {
        this.table = table;
        this.statement = statement;
    }

    public From<T> set(Operator... operators) {
        sets.addAll(Arrays.asList(operators));
        return this;
    }

    public Where<T> where(Operator... operators) {
        return new Where<>(this, Arrays.asList(operators));
    }
}
