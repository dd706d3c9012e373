// Stand-in for ObjectBox's io.objectbox.query.QueryBuilder (objectbox-java 2.9.1), used only where no
// registry serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). Conditions
// are joined with "and"; order() calls sort in the order given, ascending unless flags has DESCENDING.
package io.objectbox.query;

import java.util.Comparator;
import java.util.Map;
import java.util.function.Predicate;

import io.objectbox.Box;
import io.objectbox.Property;

public class QueryBuilder<T> {

    public static final int DESCENDING = 1;

    private final Box<T> box;
    private Predicate<Map<Integer, Object>> where = row -> true;
    private Comparator<Map<Integer, Object>> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        int id = property.id;
        where = where.and(row -> row.get(id) instanceof Number && ((Number) row.get(id)).longValue() == value);
        return this;
    }

    /**
     * Flags other than DESCENDING are ignored here, and Strings always compare case-sensitively,
     * unlike ObjectBox, whose string order is case-insensitive unless CASE_SENSITIVE is given.
     */
    public QueryBuilder<T> order(Property<T> property, int flags) {
        int id = property.id;
        Comparator<Map<Integer, Object>> by = (a, b) -> compare(a.get(id), b.get(id));
        if ((flags & DESCENDING) != 0) by = by.reversed();
        order = order == null ? by : order.thenComparing(by);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, where, order);
    }

    /** Missing values (null Strings) first; numbers by value; Strings by compareTo. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Float || a instanceof Double) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Number) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        return ((Comparable<Object>) a).compareTo(b);
    }
}
