// Stand-in for ObjectBox's io.objectbox.BoxStoreBuilder (objectbox-java 2.9.1), used only where no
// registry serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). Collects the
// model bytes, the entities' infos and the store directory: as with ObjectBox, the default store name
// "objectbox" under the base directory "objectbox" in the app's files dir (files/objectbox/objectbox).
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {

    private final byte[] model;
    private final List<EntityInfo<?>> entities = new ArrayList<>();
    private File directory;

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        directory = new File(new File(((Context) context).getFilesDir(), "objectbox"), "objectbox");
        return this;
    }

    public BoxStore build() {
        return new BoxStore(model, entities, directory);
    }
}
