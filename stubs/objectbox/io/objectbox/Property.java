// Stand-in for ObjectBox's io.objectbox.Property (objectbox-java 2.9.1), used only where no registry
// serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). Queries and the
// generated cursors name a property by its id; names and types come to the store from the model
// (ModelBuilder), so only the id is kept here.
package io.objectbox;

public class Property<ENTITY> {

    public final int id;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this.id = id;
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        this.id = id;
    }
}
