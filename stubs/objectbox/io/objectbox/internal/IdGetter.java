// Stand-in for ObjectBox's io.objectbox.internal.IdGetter (objectbox-java 2.9.1), used only where no
// registry serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). Box.remove
// reads an entity's id through it.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
