// Stand-in for ObjectBox's io.objectbox.BoxStore (objectbox-java 2.9.1), used only where no registry
// serves ObjectBox's native library (Linux arm64; see stubs/objectbox/README.md). Pure Java: the rows
// live in this process's memory, one set per store directory, so a store opened again on the same
// directory in the same process sees the same rows (nothing is written to disk). A row is the map of
// property id -> value that the generated cursor handed over (Cursor.collect*), plus the id; the
// entities' property names, types and id property come from the model bytes (ModelBuilder.build).
package io.objectbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BoxStore {

    /** Every directory's tables in this process, by entity id; a directory's map is also its lock. */
    private static final Map<String, Map<Integer, Table>> directories = new HashMap<>();

    private final Map<Integer, Table> tables;
    private final Map<Integer, List<ModelProperty>> model;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(byte[] model, List<EntityInfo<?>> entities, File directory) {
        this.model = readModel(model);
        directory.mkdirs();
        synchronized (directories) {
            // Opening a second store on a directory that already has one open shares that store's
            // tables here, where ObjectBox refuses to open another store on a directory while one
            // is still open there.
            tables = directories.computeIfAbsent(directory.getAbsolutePath(), path -> new HashMap<>());
        }
        for (EntityInfo<?> info : entities) {
            boxes.put(info.getEntityClass(), new Box<>(this, info));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        return box;
    }

    /** Writes a row under id (0: the entity's next id; ids are never reused) and returns its id. */
    long put(EntityInfo<?> info, long id, Map<Integer, Object> row) {
        synchronized (tables) {
            Table table = table(info);
            // A nonzero id above lastId is accepted here and simply raises lastId, so putting id
            // 10 into an empty table makes the next new row get 11; ObjectBox instead rejects an
            // id higher than its id sequence unless the id is assignable.
            if (id == 0) id = ++table.lastId;
            else table.lastId = Math.max(table.lastId, id);
            for (ModelProperty property : properties(info)) {
                if ((property.flags & 1) != 0) row.put(property.id, id);
            }
            table.rows.put(id, row);
            return id;
        }
    }

    boolean remove(EntityInfo<?> info, long id) {
        synchronized (tables) {
            return table(info).rows.remove(id) != null;
        }
    }

    long count(EntityInfo<?> info) {
        synchronized (tables) {
            return table(info).rows.size();
        }
    }

    /** The entity's rows in id order. */
    List<Map<Integer, Object>> rows(EntityInfo<?> info) {
        synchronized (tables) {
            return new ArrayList<>(table(info).rows.values());
        }
    }

    /** A new entity (no-argument constructor) with each model property's field set from the row. */
    <T> T entity(EntityInfo<T> info, Map<Integer, Object> row) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            for (ModelProperty property : properties(info)) {
                Object value = row.get(property.id);
                if (value == null) continue; // a null String is not written
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                switch (property.type) {
                    case 1: // bool, written as 1 or 0
                        field.setBoolean(entity, ((Number) value).longValue() != 0);
                        break;
                    case 6: // long
                        field.setLong(entity, ((Number) value).longValue());
                        break;
                    case 7: // float
                        field.setFloat(entity, ((Number) value).floatValue());
                        break;
                    default: // string (9)
                        field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read a " + info.getEntityClass().getName(), e);
        }
    }

    private Table table(EntityInfo<?> info) {
        return tables.computeIfAbsent(info.getEntityId(), entityId -> new Table());
    }

    private List<ModelProperty> properties(EntityInfo<?> info) {
        List<ModelProperty> properties = model.get(info.getEntityId());
        if (properties == null) throw new IllegalStateException(info.getEntityName() + " is not in the model");
        return properties;
    }

    /** Reads the entities' properties from ModelBuilder's encoding, by entity id. */
    private static Map<Integer, List<ModelProperty>> readModel(byte[] bytes) {
        Map<Integer, List<ModelProperty>> entities = new HashMap<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            for (int i = 0; i < 3; i++) { // last entity, index and relation ids
                in.readInt();
                in.readLong();
            }
            for (int e = in.readInt(); e > 0; e--) {
                in.readUTF();
                int entityId = in.readInt();
                in.readLong();
                in.readInt(); // last property id and uid
                in.readLong();
                in.readInt(); // flags
                List<ModelProperty> properties = new ArrayList<>();
                for (int p = in.readInt(); p > 0; p--) {
                    String name = in.readUTF();
                    int type = in.readInt();
                    int id = in.readInt();
                    in.readLong();
                    properties.add(new ModelProperty(name, type, id, in.readInt()));
                }
                entities.put(entityId, properties);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a model built by ModelBuilder", e);
        }
        return entities;
    }

    private static final class ModelProperty {
        final String name;
        final int type;
        final int id;
        final int flags;

        ModelProperty(String name, int type, int id, int flags) {
            this.name = name;
            this.type = type;
            this.id = id;
            this.flags = flags;
        }
    }

    private static final class Table {
        long lastId;
        final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    }
}
