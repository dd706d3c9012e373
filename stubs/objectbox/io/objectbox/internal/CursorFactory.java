// Stand-in for ObjectBox's io.objectbox.internal.CursorFactory (objectbox-java 2.9.1), used only where no
// registry serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). The model's
// generated *Cursor classes implement it; a Box calls it for each put.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
