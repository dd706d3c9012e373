// Stand-in for ObjectBox's io.objectbox.Transaction (objectbox-java 2.9.1), used only where no registry
// serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). The stand-in writes
// each put at once and has no transactions: this type only fills the generated cursors' signatures,
// and the boxes pass null for it.
package io.objectbox;

public class Transaction {
}
