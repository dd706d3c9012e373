// Stand-in for ObjectBox's io.objectbox.Box (objectbox-java 2.9.1), used only where no registry serves
// ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). put goes through the
// entity's generated cursor, as in ObjectBox; the rest reads and writes the store's rows.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.objectbox.query.QueryBuilder;

public class Box<T> {

    private final BoxStore store;
    private final EntityInfo<T> info;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    /** Id 0 gets the next id, which the generated cursor writes back into the entity; another id updates. */
    public long put(T entity) {
        Cursor<T> cursor = info.getCursorFactory().createCursor(null, Cursor.newHandle(), store);
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    public boolean remove(T entity) {
        return store.remove(info, info.getIdGetter().getId(entity));
    }

    public long count() {
        return store.count(info);
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** Stand-in plumbing for io.objectbox.query: the rows (property id -> value) in id order. */
    public List<Map<Integer, Object>> rows() {
        return store.rows(info);
    }

    /** Stand-in plumbing for io.objectbox.query: the entities built from the given rows. */
    public List<T> entities(List<Map<Integer, Object>> rows) {
        List<T> entities = new ArrayList<>();
        for (Map<Integer, Object> row : rows) entities.add(store.entity(info, row));
        return entities;
    }
}
