/*
 * ObjectBox cursor that stores WatchingModel objects. Property ids from WatchingModelInfo are
 * cached as static offsets. Because this entity has five long values, put needs three collect
 * calls instead of two: strings first, then most numbers and flags, then totalTime in the
 * completing call. Only that last call carries and returns the id.
 */
package com.telveto.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WatchingModelCursor extends Cursor<WatchingModel> {

    /**
     * Creates a cursor bound to a given transaction when ObjectBox asks for one.
     */
    static final class WatchingModelCursorFactory implements CursorFactory<WatchingModel> {
        @Override
        public Cursor<WatchingModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new WatchingModelCursor(tx, cursorHandle, boxStore);
        }
    }

    private static final WatchingModelInfo.WatchingIdGetter idGetter = WatchingModelInfo.__ID_GETTER;
    private static final int mainIdOffset = WatchingModelInfo.mainIdProperty.id;

    private static final int isSeriesOffset = WatchingModelInfo.isSeriesProperty.id;

    private static final int seriesIdOffset = WatchingModelInfo.seriesIdProperty.id;

    private static final int nameFaOffset = WatchingModelInfo.nameFaProperty.id;

    private static final int nameEnOffset = WatchingModelInfo.nameEnProperty.id;


    private static final int titleImdbOffset = WatchingModelInfo.titleImdbProperty.id;

    private static final int imageOffset = WatchingModelInfo.imageProperty.id;

    private static final int dubbedOffset = WatchingModelInfo.dubbedProperty.id;

    private static final int subtitledOffset = WatchingModelInfo.subtitledProperty.id;

    private static final int imdbOffset = WatchingModelInfo.imdbProperty.id;

    private static final int yearOffset = WatchingModelInfo.yearProperty.id;

    private static final int lastTimeOffset = WatchingModelInfo.lastTimeProperty.id;

    private static final int totalTimeOffset = WatchingModelInfo.totalTimeProperty.id;

    public WatchingModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WatchingModelInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WatchingModel entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(WatchingModel entity) {
        // A null string gets offset 0 so its slot is left unused and nothing is written for it.
        int nameFaOffset = entity.nameFa != null ? WatchingModelCursor.nameFaOffset : 0;
        int nameEnOffset = entity.nameEn != null ? WatchingModelCursor.nameEnOffset : 0;
        int titleImdbOffset = entity.titleImdb != null ? WatchingModelCursor.titleImdbOffset : 0;
        int imageOffset = entity.image != null ? WatchingModelCursor.imageOffset : 0;

        // Flag 1 opens the multi-call put; no id is sent until the final call.
        collect400000(cursor, 0, 1,
                nameFaOffset, entity.nameFa,
                nameEnOffset, entity.nameEn,
                titleImdbOffset, entity.titleImdb,
                imageOffset, entity.image);

        int yearOffset = entity.year != null ? WatchingModelCursor.yearOffset : 0;

        long __id = entity.id;

        // Flag 0 marks a middle call of the put, with no id. The three long slots hold mainId,
        // seriesId and lastTime, which pushes isSeries into the int slots beside dubbed and
        // subtitled, each as 1 or 0.
        collect313311(cursor, 0, 0,
                yearOffset, entity.year, 0, null, 0, null, 0, null,
                mainIdOffset, entity.mainId,seriesIdOffset, entity.seriesId,
                lastTimeOffset, entity.lastTime,
                isSeriesOffset, entity.isSeries ? 1 : 0,
                dubbedOffset, entity.dubbed ? 1 : 0,
                subtitledOffset, entity.subtitled ? 1 : 0,
                imdbOffset, entity.imdb, 0, 0);

        // Flag 2 completes the put and must come last. totalTime fills the first of four long
        // slots, and the other three carry offset 0 and are unused. The returned id is the stored
        // object's id.
        __id = collect004000(cursor, __id, 2,
                totalTimeOffset, entity.totalTime, 0, 0,
                0, 0, 0, 0);

        // Writes the id back so an object first put with id 0 now carries its assigned id and
        // later puts update the same record.
        entity.id = __id;

        return __id;
    }
}
