/*
 * ObjectBox metadata for FollowModel: the entity class and name, a numeric entity id, the cursor
 * factory, the id getter and one Property per field. FollowModelCursor uses each Property's id as
 * the offset it writes under. getAllProperties and getIdProperty describe how stored values map
 * back to fields. Static fields initialize in textual order, so instance exists before the
 * Property fields that reference it.
 */
package com.telveto.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FollowModelInfo implements EntityInfo<FollowModel> {

    public static final Class<FollowModel> entityClass = FollowModel.class;

    public static final CursorFactory<FollowModel> cursorFactory = new FollowModelCursor.FollowModelCursorFactory();

    static final FollowModelIdGetter idGetterBinder = new FollowModelIdGetter();

    public static final FollowModelInfo instance = new FollowModelInfo();

    public static final Property<FollowModel> idProperty;

    /**
     * Arguments are the entity info, an ordinal, the property id, the type and the name. Ordinals
     * run 0 to 11 in field order while ids run 1 to 12; for example, mainId has ordinal 1 and id
     * 2, and the cursor writes under the id.
     */
    public static final Property<FollowModel> mainIdProperty =
            new Property<>(instance, 1, 2, Long.TYPE, "mainId");

    public static final Property<FollowModel> isSeriesProperty =
            new Property<>(instance, 2, 3, Boolean.TYPE, "isSeries");

    public static final Property<FollowModel> seriesIdProperty =
            new Property<>(instance, 3, 4, Long.TYPE, "seriesId");

    public static final Property<FollowModel> nameFaProperty =
            new Property<>(instance, 4, 5, String.class, "nameFa");

    public static final Property<FollowModel> nameEnProperty =
            new Property<>(instance, 5, 6, String.class, "nameEn");

    public static final Property<FollowModel> titleImdbProperty =
            new Property<>(instance, 6, 7, String.class, "titleImdb");

    public static final Property<FollowModel> imageProperty =
            new Property<>(instance, 7, 8, String.class, "image");

    public static final Property<FollowModel> dubbedProperty =
            new Property<>(instance, 8, 9, Boolean.TYPE, "dubbed");

    public static final Property<FollowModel> subtitledProperty =
            new Property<>(instance, 9, 10, Boolean.TYPE, "subtitled");

    public static final Property<FollowModel> imdbProperty =
            new Property<>(instance, 10, 11, Float.TYPE, "imdb");

    public static final Property<FollowModel> yearProperty =
            new Property<>(instance, 11, 12, String.class, "year");

    static {
        // Flags this as the id property, with database name "id". The static block sits before
        // allProperties and must stay there, or the array would capture null in place of
        // idProperty.
        idProperty = new Property<>(instance, 0, 1, Long.TYPE, "id", true, "id");
    }

    /**
     * Listed in ordinal order, so each Property's index in this array equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<FollowModel>[] allProperties = new Property[]{
            idProperty,
            mainIdProperty,
            isSeriesProperty,
            seriesIdProperty,
            nameFaProperty,
            nameEnProperty,
            titleImdbProperty,
            imageProperty,
            dubbedProperty,
            subtitledProperty,
            imdbProperty,
            yearProperty
    };

    @Override
    public IdGetter<FollowModel> getIdGetter() {
        return idGetterBinder;
    }

    @Override
    public Property<FollowModel>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<FollowModel> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "FollowModel";
    }

    /**
     * Reads the public id field directly; 0 means the object has not been stored yet.
     */
    static final class FollowModelIdGetter implements IdGetter<FollowModel> {
        @Override
        public long getId(FollowModel object) {
            return object.id;
        }
    }

    @Override
    public CursorFactory<FollowModel> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public int getEntityId() {
        return 4;
    }

    @Override
    public String getDbName() {
        return "FollowModel";
    }

    @Override
    public Property<FollowModel> getIdProperty() {
        return idProperty;
    }
}
