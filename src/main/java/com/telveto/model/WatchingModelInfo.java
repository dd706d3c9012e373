/*
 * Gives ObjectBox the run-time description of WatchingModel: its class, entity name and id, cursor
 * factory, id reader, and fourteen Property fields that mirror the WatchingModel block in
 * ObjectBoxModelBuilder. The store builder receives __INSTANCE from buildModel and reaches every
 * value here through the getters. __INSTANCE must stay declared above the Property fields, because
 * static fields initialize top to bottom and each Property is handed __INSTANCE as it is created.
 */
package com.telveto.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "WatchingModel".
 */
public final class WatchingModelInfo implements EntityInfo<WatchingModel> {
    public static final Class<WatchingModel> entityClass = WatchingModel.class;

    public static final String __ENTITY_NAME = "WatchingModel";

    /**
     * Matches the 2 that WatchingModel passes to entityBuilder.id in ObjectBoxModelBuilder.
     */
    public static final int __ENTITY_ID = 2;

    public static final CursorFactory<WatchingModel> __CURSOR_FACTORY = new WatchingModelCursor.WatchingModelCursorFactory();

    static final WatchingIdGetter __ID_GETTER = new WatchingIdGetter();

    public final static WatchingModelInfo __INSTANCE = new WatchingModelInfo();

    /**
     * The second argument is the position in __ALL_PROPERTIES and the third is the number from
     * prop.id in ObjectBoxModelBuilder. Only id passes true.
     */
    public final static Property<WatchingModel> idProperty = new Property<WatchingModel>(__INSTANCE
            , 0, 1, long.class, "id", true, "id");

    public final static Property<WatchingModel> mainIdProperty = new Property<WatchingModel>(__INSTANCE
            , 1, 8, long.class, "mainId");

    public final static Property<WatchingModel> isSeriesProperty = new Property<WatchingModel>(__INSTANCE
            , 2, 5, boolean.class, "isSeries");

    public final static Property<WatchingModel> seriesIdProperty = new Property<WatchingModel>(__INSTANCE
            , 3, 6, long.class, "seriesId");

    public final static Property<WatchingModel> nameFaProperty = new Property<WatchingModel>(__INSTANCE
            , 4, 2, String.class, "nameFa");

    public final static Property<WatchingModel> nameEnProperty = new Property<WatchingModel>(__INSTANCE
            , 5, 3, String.class, "nameEn");

    /**
     * titleImdb is 13 here but 12 in WatchLaterModelInfo, because ids are per entity. Copying a
     * Property line between info classes therefore needs its third argument checked against the
     * builder.
     */
    public final static Property<WatchingModel> titleImdbProperty = new Property<WatchingModel>(__INSTANCE
            , 6, 13, String.class, "titleImdb");

    public final static Property<WatchingModel> imageProperty = new Property<WatchingModel>(__INSTANCE
            , 7, 4, String.class, "image");

    public final static Property<WatchingModel> dubbedProperty = new Property<WatchingModel>(__INSTANCE
            , 8, 10, boolean.class, "dubbed");

    public final static Property<WatchingModel> subtitledProperty = new Property<WatchingModel>(__INSTANCE
            , 9, 11, boolean.class, "subtitled");

    public final static Property<WatchingModel> imdbProperty = new Property<WatchingModel>(__INSTANCE
            , 10, 12, float.class, "imdb");

    /**
     * year holds the highest id, 14, which is the value ObjectBoxModelBuilder gives to
     * lastPropertyId for this entity.
     */
    public final static Property<WatchingModel> yearProperty = new Property<WatchingModel>(__INSTANCE
            , 11, 14, String.class, "year");

    /**
     * lastTime and totalTime are the two longs that WatchLaterModelInfo lacks. They sit at the
     * last positions, 12 and 13, though their ids are 7 and 9.
     */
    public final static Property<WatchingModel> lastTimeProperty = new Property<WatchingModel>(__INSTANCE
            , 12, 7, long.class, "lastTime");

    public final static Property<WatchingModel> totalTimeProperty = new Property<WatchingModel>(__INSTANCE
            , 13, 9, long.class, "totalTime");

    /**
     * Array order equals positions 0 to 13, fourteen entries in all; getAllProperties hands out
     * this same array, not a copy.
     */
    @SuppressWarnings("unchecked")
    public final static Property<WatchingModel>[] __ALL_PROPERTIES = new Property[]{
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
            yearProperty,
            lastTimeProperty,
            totalTimeProperty
    };


    @Override
    public Class<WatchingModel> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Same string as getEntityName, which is also the name written into the model bytes by
     * builder.entity.
     */
    @Override
    public String getDbName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<WatchingModel> getIdProperty() {
        return idProperty;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<WatchingModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<WatchingModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<WatchingModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Reads id straight from the field, so WatchingModel.id must stay reachable from this package;
     * a null object ends in NullPointerException.
     */
    static final class WatchingIdGetter implements IdGetter<WatchingModel> {
        @Override
        public long getId(WatchingModel object) {
            return object.id;
        }
    }

}
