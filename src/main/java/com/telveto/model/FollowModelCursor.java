/*
 * ObjectBox cursor that writes FollowModel objects into the store. Property ids from
 * FollowModelInfo are cached as static offsets. put passes every field through two native collect
 * calls: the first opens the record and the second completes it and returns the stored id.
 */
package com.telveto.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FollowModelCursor extends Cursor<FollowModel> {

    /**
     * FollowModelInfo hands this factory to ObjectBox, which calls it to create a cursor for a
     * transaction.
     */
    static final class FollowModelCursorFactory implements CursorFactory<FollowModel> {
        @Override
        public Cursor<FollowModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new FollowModelCursor(tx, cursorHandle, boxStore);
        }
    }

    private static final FollowModelInfo.FollowModelIdGetter idGetter = FollowModelInfo.idGetterBinder;
    private static final int mainIdOffset = FollowModelInfo.mainIdProperty.id;

    private static final int isSeriesOffset = FollowModelInfo.isSeriesProperty.id;

    private static final int seriesIdOffset = FollowModelInfo.seriesIdProperty.id;

    private static final int nameFaOffset = FollowModelInfo.nameFaProperty.id;

    private static final int nameEnOffset = FollowModelInfo.nameEnProperty.id;

    private static final int titleImdbOffset = FollowModelInfo.titleImdbProperty.id;

    private static final int imageOffset = FollowModelInfo.imageProperty.id;

    private static final int dubbedOffset = FollowModelInfo.dubbedProperty.id;

    private static final int subtitledOffset = FollowModelInfo.subtitledProperty.id;

    private static final int imdbOffset = FollowModelInfo.imdbProperty.id;

    private static final int yearOffset = FollowModelInfo.yearProperty.id;

    public FollowModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FollowModelInfo.instance, boxStore);
    }

    @Override
    public final long getId(FollowModel entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(FollowModel entity) {
        // A null string gets offset 0, which leaves its slot unused so that property is not
        // written.
        int nameFaOffset = entity.nameFa != null ? FollowModelCursor.nameFaOffset : 0;
        int nameEnOffset = entity.nameEn != null ? FollowModelCursor.nameEnOffset : 0;
        int titleImdbOffset = entity.titleImdb != null ? FollowModelCursor.titleImdbOffset : 0;
        int imageOffset = entity.image != null ? FollowModelCursor.imageOffset : 0;

        // Flag 1 opens a multi-call put. The id argument is 0 because only the completing call
        // carries the real id.
        collect400000(cursor, 0, 1,
                nameFaOffset, entity.nameFa,
                nameEnOffset, entity.nameEn,
                titleImdbOffset, entity.titleImdb,
                imageOffset, entity.image);

        int yearOffset = entity.year != null ? FollowModelCursor.yearOffset : 0;

        long __id = entity.id;

        // Flag 2 completes the put, so this call must come last. Booleans travel as 1 or 0 in
        // numeric slots: isSeries in a long slot, dubbed and subtitled in int slots. Unused slots
        // get offset 0.
        __id = collect313311(cursor, __id, 2,
                yearOffset, entity.year, 0, null, 0, null, 0, null,
                mainIdOffset, entity.mainId, seriesIdOffset, entity.seriesId, isSeriesOffset, entity.isSeries ? 1 : 0,
                dubbedOffset, entity.dubbed ? 1 : 0, subtitledOffset, entity.subtitled ? 1 : 0, 0, 0, imdbOffset,
                entity.imdb, 0, 0);

        // Writes the returned id back, so an object put with id 0 now holds its new id and a later
        // put updates the same record.
        entity.id = __id;

        return __id;
    }
}
