/*
 * Describes WatchLaterModel to ObjectBox at run time: the entity class, its name and id, a cursor
 * factory, a way to read an object's id, and one Property per stored field. ObjectBoxModelBuilder
 * passes __INSTANCE to the store builder, and the store then reaches these static values through
 * the getters below. Every Property takes __INSTANCE as its owner, so __INSTANCE is declared above
 * them. Java runs static initializers in text order, and moving it below would hand each Property
 * a null.
 */
package com.telveto.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "WatchLaterModel".
 */
public final class WatchLaterModelInfo implements EntityInfo<WatchLaterModel> {
    public static final Class<WatchLaterModel> entityClass = WatchLaterModel.class;

    public static final String __ENTITY_NAME = "WatchLaterModel";

    /**
     * Equals the first number WatchLaterModel passes to entityBuilder.id in ObjectBoxModelBuilder.
     */
    public static final int __ENTITY_ID = 3;

    public static final CursorFactory<WatchLaterModel> __CURSOR_FACTORY = new WatchLaterModelCursor.WatchLaterModelCursorFactory();

    static final WatchLaterIdGetter __ID_GETTER = new WatchLaterIdGetter();

    public final static WatchLaterModelInfo __INSTANCE = new WatchLaterModelInfo();

    /**
     * After __INSTANCE come the position in __ALL_PROPERTIES, then the number given to prop.id for
     * the same name in ObjectBoxModelBuilder (1 for id). The extra true appears only on id.
     */
    public final static Property<WatchLaterModel> idProperty = new Property<WatchLaterModel>(
            __INSTANCE, 0, 1,
            long.class, "id", true, "id");

    /**
     * mainId sits at position 1 but has model id 8. The two numbers are independent: the position
     * follows __ALL_PROPERTIES and the id follows ObjectBoxModelBuilder.
     */
    public final static Property<WatchLaterModel> mainIdProperty = new Property<WatchLaterModel>(__INSTANCE,
            1, 8, long.class, "mainId");

    public final static Property<WatchLaterModel> isSeriesProperty =
            new Property<WatchLaterModel>(
                    __INSTANCE, 2, 5,
                    boolean.class, "isSeries");

    public final static Property<WatchLaterModel> seriesIdProperty = new Property<WatchLaterModel>(__INSTANCE,
            3, 6, long.class, "seriesId");

    public final static Property<WatchLaterModel> nameFaProperty = new Property<WatchLaterModel>(
            __INSTANCE, 4, 2,
            String.class, "nameFa");

    public final static Property<WatchLaterModel> nameEnProperty = new Property<WatchLaterModel>(
            __INSTANCE, 5, 3,
            String.class, "nameEn");

    /**
     * titleImdb has id 12 here while WatchingModelInfo uses 13 for the same name, because each
     * entity numbers its properties on its own.
     */
    public final static Property<WatchLaterModel> titleImdbProperty =
            new Property<WatchLaterModel>(
                    __INSTANCE, 6, 12,
                    String.class, "titleImdb");

    public final static Property<WatchLaterModel> imageProperty = new Property<WatchLaterModel>(
            __INSTANCE, 7, 4,
            String.class, "image");

    public final static Property<WatchLaterModel> dubbedProperty =
            new Property<WatchLaterModel>(__INSTANCE, 8,
                    9, boolean.class, "dubbed");

    public final static Property<WatchLaterModel> subtitledProperty =
            new Property<WatchLaterModel>(__INSTANCE, 9,
                    10, boolean.class, "subtitled");

    public final static Property<WatchLaterModel> imdbProperty = new Property<WatchLaterModel>(
            __INSTANCE, 10, 11,
            float.class, "imdb");

    public final static Property<WatchLaterModel> yearProperty = new Property<WatchLaterModel>(
            __INSTANCE, 11, 13,
            String.class, "year");

    /**
     * Holds the twelve fields in the order of their second Property argument, 0 to 11. Inserting a
     * field means renumbering the positions after it so each one still matches its index here.
     */
    @SuppressWarnings("unchecked")
    public final static Property<WatchLaterModel>[] __ALL_PROPERTIES = new Property[]{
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
    public Class<WatchLaterModel> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * The database name is the same string as the entity name, which is the name
     * ObjectBoxModelBuilder gives to builder.entity.
     */
    @Override
    public String getDbName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<WatchLaterModel> getIdProperty() {
        return idProperty;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<WatchLaterModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<WatchLaterModel> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns the shared array itself rather than a copy, so a caller that writes into it changes
     * it for every later caller.
     */
    @Override
    public Property<WatchLaterModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Reads the id field directly, so WatchLaterModel.id has to stay visible within
     * com.telveto.model.
     */
    static final class WatchLaterIdGetter implements IdGetter<WatchLaterModel> {
        /**
         * Reads the field with no null check, so a null object ends in NullPointerException.
         */
        @Override
        public long getId(WatchLaterModel object) {
            return object.id;
        }
    }
}
