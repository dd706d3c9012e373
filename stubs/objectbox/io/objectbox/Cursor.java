// Stand-in for ObjectBox's io.objectbox.Cursor (objectbox-java 2.9.1), used only where no registry
// serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). The generated
// cursors' put hands the values over in chunks through the static collect* methods, named by the
// handle in `cursor`: flag 1 (first) starts an object, flag 2 (complete) writes it under
// keyIfComplete (0: the next id) and returns its id. A value whose property id is 0 is an unused slot
// (or a null String) and is not written.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> {

    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Map<Long, Cursor<?>> open = new ConcurrentHashMap<>();

    protected final long cursor;
    private final EntityInfo<T> entityInfo;
    private final BoxStore boxStore;
    private Map<Integer, Object> values;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStore = boxStore;
        open.put(cursor, this);
    }

    /**
     * Handles here come from a process-wide counter starting at 1, which collect looks up in open;
     * in ObjectBox a cursor handle comes from the native library.
     */
    static long newHandle() {
        return lastHandle.incrementAndGet();
    }

    void close() {
        open.remove(cursor);
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    /**
     * These collect methods are native in ObjectBox; here each one passes its id and value pairs
     * in order to collect, which keeps them in the open cursor's map.
     */
    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idStr4, valueStr4);
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3,
                                        int idInt1, int valueInt1, int idInt2, int valueInt2,
                                        int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3, idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idLong4, valueLong4);
    }

    /** idsAndValues: property id, value, property id, value, ... */
    private static long collect(long handle, long keyIfComplete, int flags, Object... idsAndValues) {
        Cursor<?> cursor = open.get(handle);
        if ((flags & 1) != 0) cursor.values = new HashMap<>();
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int id = (Integer) idsAndValues[i];
            if (id != 0) cursor.values.put(id, idsAndValues[i + 1]);
        }
        if ((flags & 2) == 0) return 0;
        Map<Integer, Object> row = cursor.values;
        cursor.values = null;
        return cursor.boxStore.put(cursor.entityInfo, keyIfComplete, row);
    }
}
