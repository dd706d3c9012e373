// Stand-in for ObjectBox's io.objectbox.query.Query (objectbox-java 2.9.1), used only where no registry
// serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). Each find reads the
// box's rows anew, keeps those matching the conditions, sorts them (id order when no order was set)
// and builds the entities.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import io.objectbox.Box;

public class Query<T> {

    private final Box<T> box;
    private final Predicate<Map<Integer, Object>> where;
    private final Comparator<Map<Integer, Object>> order;

    Query(Box<T> box, Predicate<Map<Integer, Object>> where, Comparator<Map<Integer, Object>> order) {
        this.box = box;
        this.where = where;
        this.order = order;
    }

    public List<T> find() {
        return box.entities(matching());
    }

    /** The matching entities from position offset, at most limit of them. */
    public List<T> find(long offset, long limit) {
        List<Map<Integer, Object>> rows = matching();
        int from = (int) Math.min(offset, rows.size());
        return box.entities(rows.subList(from, (int) Math.min(rows.size(), from + limit)));
    }

    private List<Map<Integer, Object>> matching() {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        for (Map<Integer, Object> row : box.rows()) {
            if (where.test(row)) rows.add(row);
        }
        if (order != null) rows.sort(order);
        return rows;
    }
}
