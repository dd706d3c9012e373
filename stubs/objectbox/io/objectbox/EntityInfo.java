// Stand-in for ObjectBox's io.objectbox.EntityInfo (objectbox-java 2.9.1), used only where no registry
// serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). The model's *Info
// classes implement it; the store uses the entity class, entity id, id getter and cursor factory.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    String getEntityName();

    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
