// Stand-in for ObjectBox's io.objectbox.ModelBuilder (objectbox-java 2.9.1), used only where no registry
// serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). It records the model
// it is given and build() encodes it (DataOutputStream: the three last ids, then each finished entity
// with its properties); BoxStore reads the entities' property ids, names, types and flags from it.
package io.objectbox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ModelBuilder {

    private final List<EntityBuilder> entities = new ArrayList<>();
    private final int[] lastIds = new int[3];
    private final long[] lastUids = new long[3];

    public ModelBuilder lastEntityId(int id, long uid) {
        return last(0, id, uid);
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return last(1, id, uid);
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return last(2, id, uid);
    }

    private ModelBuilder last(int which, int id, long uid) {
        lastIds[which] = id;
        lastUids[which] = uid;
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    /**
     * In this stub, build() writes a plain DataOutputStream layout that only this stub's BoxStore
     * reads back. ObjectBox's own ModelBuilder instead assembles a FlatBuffers model for its
     * native library, so these bytes cannot be handed to real ObjectBox.
     */
    public byte[] build() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (int i = 0; i < 3; i++) {
                out.writeInt(lastIds[i]);
                out.writeLong(lastUids[i]);
            }
            out.writeInt(entities.size());
            for (EntityBuilder entity : entities) {
                out.writeUTF(entity.name);
                out.writeInt(entity.id);
                out.writeLong(entity.uid);
                out.writeInt(entity.lastPropertyId);
                out.writeLong(entity.lastPropertyUid);
                out.writeInt(entity.flags);
                out.writeInt(entity.properties.size());
                for (PropertyBuilder property : entity.properties) {
                    out.writeUTF(property.name);
                    out.writeInt(property.type);
                    out.writeInt(property.id);
                    out.writeLong(property.uid);
                    out.writeInt(property.flags);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public class EntityBuilder {
        final String name;
        int id;
        long uid;
        int lastPropertyId;
        long lastPropertyUid;
        int flags;
        final List<PropertyBuilder> properties = new ArrayList<>();

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            this.uid = uid;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            lastPropertyId = id;
            lastPropertyUid = uid;
            return this;
        }

        public EntityBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            PropertyBuilder property = new PropertyBuilder(name, type);
            properties.add(property);
            return property;
        }

        public ModelBuilder entityDone() {
            entities.add(this);
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        final String name;
        final int type;
        int id;
        long uid;
        int flags;

        PropertyBuilder(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id = id;
            this.uid = uid;
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}
