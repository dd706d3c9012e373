/*
 * ObjectBox cursor that stores WatchLaterModel objects. Property ids from WatchLaterModelInfo are
 * cached as static offsets. put sends the four optional strings in a first collect call, then
 * year, the numbers and the flags in a completing call that returns the id, and writes that id
 * back onto the entity.
 */
package com.telveto.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WatchLaterModelCursor extends Cursor<WatchLaterModel> {

    /**
     * Creates a cursor bound to a given transaction when ObjectBox asks for one.
     */
    static final class WatchLaterModelCursorFactory implements CursorFactory<WatchLaterModel> {
        @Override
        public Cursor<WatchLaterModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new WatchLaterModelCursor(tx, cursorHandle, boxStore);
        }
    }

    private static final WatchLaterModelInfo.WatchLaterIdGetter idGetter = WatchLaterModelInfo.__ID_GETTER;
    private static final int mainIdOffset = WatchLaterModelInfo.mainIdProperty.id;

    private static final int isSeriesOffset = WatchLaterModelInfo.isSeriesProperty.id;
    private static final int seriesIdOffset = WatchLaterModelInfo.seriesIdProperty.id;

    private static final int nameFaOffset = WatchLaterModelInfo.nameFaProperty.id;
    private static final int nameEnOffset = WatchLaterModelInfo.nameEnProperty.id;

    private static final int titleImdbOffset = WatchLaterModelInfo.titleImdbProperty.id;
    private static final int imageOffset = WatchLaterModelInfo.imageProperty.id;
    private static final int dubbedOffset = WatchLaterModelInfo.dubbedProperty.id;
    private static final int subtitledOffset = WatchLaterModelInfo.subtitledProperty.id;
    private static final int imdbOffset = WatchLaterModelInfo.imdbProperty.id;
    private static final int yearOffset = WatchLaterModelInfo.yearProperty.id;

    public WatchLaterModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WatchLaterModelInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WatchLaterModel entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(WatchLaterModel entity) {
        // A null string gets offset 0, which skips its slot so the property is not written.
        int nameFaOffset = entity.nameFa != null ? WatchLaterModelCursor.nameFaOffset : 0;
        int nameEnOffset = entity.nameEn != null ? WatchLaterModelCursor.nameEnOffset : 0;
        int titleImdbOffset = entity.titleImdb != null ? WatchLaterModelCursor.titleImdbOffset : 0;
        int imageOffset = entity.image != null ? WatchLaterModelCursor.imageOffset : 0;

        // Flag 1 opens the multi-call put. The id passed is 0 because only the final call carries
        // it.
        collect400000(cursor, 0, 1,
                nameFaOffset, entity.nameFa,
                nameEnOffset, entity.nameEn,
                titleImdbOffset, entity.titleImdb,
                imageOffset, entity.image);

        int yearOffset = entity.year != null ? WatchLaterModelCursor.yearOffset : 0;

        long __id = entity.id;

        // Flag 2 completes the put, so this call must stay last. isSeries rides in a long slot and
        // dubbed and subtitled in int slots, each as 1 or 0. Slots with offset 0 are unused.
        __id = collect313311(cursor, __id, 2,
                yearOffset, entity.year, 0, null, 0, null, 0, null,
                mainIdOffset, entity.mainId, seriesIdOffset, entity.seriesId, isSeriesOffset, entity.isSeries ? 1 : 0,
                dubbedOffset, entity.dubbed ? 1 : 0, subtitledOffset, entity.subtitled ? 1 : 0, 0, 0, imdbOffset,
                entity.imdb, 0, 0);

        // Stores the returned id on the entity, so a second put of the same object updates its
        // record instead of adding one.
        entity.id = __id;

        return __id;
    }
}
