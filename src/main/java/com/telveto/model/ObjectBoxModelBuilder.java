/*
 * Writes the binary ObjectBox model for three entities and returns a store builder that pairs it
 * with their EntityInfo objects. buildModelBytes fills one ModelBuilder in a fixed order: the
 * model-level last ids first, then one add method per entity, and build serializes the result.
 * Each add method ends its entity with entityDone before the next one starts. Every entity name,
 * entity id and property id written here is repeated in an info class, so changing a property
 * means editing its line here and its Property field together.
 */
package com.telveto.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Registers the entities and builds the binary model with their ids and uids.
 */
public class ObjectBoxModelBuilder {


    /**
     * Returns the builder without calling build, so opening the store is left to the caller. The
     * info objects are registered in the same order as the entities are written into the bytes.
     * WatchingModelInfo and WatchLaterModelInfo report through getDbName the same names that are
     * passed to builder.entity.
     */
    public static BoxStoreBuilder buildModel() {
        final BoxStoreBuilder modelBuilder = new BoxStoreBuilder(buildModelBytes());
        modelBuilder.entity(FollowModelInfo.instance);
        modelBuilder.entity(WatchingModelInfo.__INSTANCE);
        modelBuilder.entity(WatchLaterModelInfo.__INSTANCE);
        return modelBuilder;
    }


    private static byte[] buildModelBytes() {
        final ModelBuilder builder = new ModelBuilder();

        // These two numbers equal the pair FollowModel passes to entityBuilder.id below, so
        // changing either side means changing both.
        builder.lastEntityId(4, 8407183445050544849L);
        builder.lastIndexId(0, 0);
        builder.lastRelationId(0, 0);

        addFollowEntity(builder);
        addWatchingEntity(builder);
        addWatchLaterEntity(builder);

        return builder.build();
    }

    /**
     * lastPropertyId must repeat the highest property id in use together with its uid; here that
     * is 14, the pair given to year. Ids do not follow declaration order (titleImdb is 13 and
     * lastTime is 7), and WatchingModelInfo uses these same numbers as the third Property
     * argument.
     */
    private static void addWatchingEntity(ModelBuilder builder) {
        final ModelBuilder.EntityBuilder entityBuilder = builder.entity("WatchingModel");
        entityBuilder.id(2, 5483369348821225332L);
        entityBuilder.lastPropertyId(14, 6964118212855715549L);
        entityBuilder.flags(1);

        // The second argument to property pairs with the field's Java type in the info class: 6
        // with long, 1 with boolean, 9 with String and 7 with float. Changing a field's type
        // therefore changes this number too. flags(1) is set only on id and on each entity itself.
        ModelBuilder.PropertyBuilder prop1 = entityBuilder.property("id", 6);
        // Each prop.id number equals the third argument of the matching Property in the info class.
        // For example, mainId uses 8 both here and in WatchingModelInfo.
        prop1.id(1, 1925731415920021333L);
        prop1.flags(1);

        // In all three entities, flags(4) goes on every long, boolean and float property and never
        // on a String one such as nameFa, image or year.
        ModelBuilder.PropertyBuilder prop2 = entityBuilder.property("mainId", 6);
        prop2.id(8, 571011247098755421L);
        prop2.flags(4);

        ModelBuilder.PropertyBuilder prop3 = entityBuilder.property("isSeries", 1);
        prop3.id(5, 1064300052785630904L);
        prop3.flags(4);

        ModelBuilder.PropertyBuilder prop4 = entityBuilder.property("seriesId", 6);
        prop4.id(6, 7906429512560612658L);
        prop4.flags(4);

        ModelBuilder.PropertyBuilder prop5 = entityBuilder.property("nameFa", 9);
        prop5.id(2, 7294787524599398691L);

        ModelBuilder.PropertyBuilder prop6 = entityBuilder.property("nameEn", 9);
        prop6.id(3, 1408888314601621217L);

        ModelBuilder.PropertyBuilder prop7 = entityBuilder.property("titleImdb", 9);
        prop7.id(13, 9157236365205931765L);

        ModelBuilder.PropertyBuilder prop8 = entityBuilder.property("image", 9);
        prop8.id(4, 337227080834165269L);

        ModelBuilder.PropertyBuilder prop9 = entityBuilder.property("dubbed", 1);
        prop9.id(10, 334126292286049463L);
        prop9.flags(4);

        ModelBuilder.PropertyBuilder prop10 = entityBuilder.property("subtitled", 1);
        prop10.id(11, 5793267029139220101L);
        prop10.flags(4);

        ModelBuilder.PropertyBuilder prop11 = entityBuilder.property("imdb", 7);
        prop11.id(12, 614088764371360061L);
        prop11.flags(4);

        ModelBuilder.PropertyBuilder prop12 = entityBuilder.property("year", 9);
        prop12.id(14, 6964118212855715549L);

        ModelBuilder.PropertyBuilder prop13 = entityBuilder.property("lastTime", 6);
        prop13.id(7, 2491022633656007590L);
        prop13.flags(4);

        ModelBuilder.PropertyBuilder prop14 = entityBuilder.property("totalTime", 6);
        prop14.id(9, 6347693241249626002L);
        prop14.flags(4);

        entityBuilder.entityDone();
    }

    /**
     * FollowModel numbers its twelve properties 1 to 12 in declaration order, so lastPropertyId
     * below repeats year's pair. A new property here would take id 13 with its own uid, move
     * lastPropertyId to that pair, and need the same id in the Property of the info class.
     */
    private static void addFollowEntity(ModelBuilder builder) {
        final ModelBuilder.EntityBuilder entityBuilder = builder.entity("FollowModel");
        // This pair is the same one set by builder.lastEntityId in buildModelBytes.
        entityBuilder.id(4, 8407183445050544849L);
        entityBuilder.lastPropertyId(12, 6121526646558953448L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder prop1 = entityBuilder.property("id", 6);
        prop1.id(1, 2792830514663747437L);
        prop1.flags(1);

        ModelBuilder.PropertyBuilder prop2 = entityBuilder.property("mainId", 6);
        prop2.id(2, 6427198961914769133L);
        prop2.flags(4);

        ModelBuilder.PropertyBuilder prop3 = entityBuilder.property("isSeries", 1);
        prop3.id(3, 4255058723486042048L);
        prop3.flags(4);

        ModelBuilder.PropertyBuilder prop4 = entityBuilder.property("seriesId", 6);
        prop4.id(4, 7597387366268985187L);
        prop4.flags(4);

        ModelBuilder.PropertyBuilder prop5 = entityBuilder.property("nameFa", 9);
        prop5.id(5, 726209524863075809L);

        ModelBuilder.PropertyBuilder prop6 = entityBuilder.property("nameEn", 9);
        prop6.id(6, 184274448161614194L);

        ModelBuilder.PropertyBuilder prop7 = entityBuilder.property("titleImdb", 9);
        prop7.id(7, 8093691197942057874L);

        ModelBuilder.PropertyBuilder prop8 = entityBuilder.property("image", 9);
        prop8.id(8, 2389632438805357724L);

        ModelBuilder.PropertyBuilder prop9 = entityBuilder.property("dubbed", 1);
        prop9.id(9, 7254321554351542791L);
        prop9.flags(4);

        ModelBuilder.PropertyBuilder prop10 = entityBuilder.property("subtitled", 1);
        prop10.id(10, 8034753418259268786L);
        prop10.flags(4);

        ModelBuilder.PropertyBuilder prop11 = entityBuilder.property("imdb", 7);
        prop11.id(11, 7522227195070305704L);
        prop11.flags(4);

        ModelBuilder.PropertyBuilder prop12 = entityBuilder.property("year", 9);
        prop12.id(12, 6121526646558953448L);

        entityBuilder.entityDone();
    }

    /**
     * WatchLaterModel's property ids run 1 to 13, with 7 given to no property; lastPropertyId
     * still repeats the highest, 13 on year. Its numbers differ from WatchingModel's for the same
     * names: titleImdb is 12 here and 13 there.
     */
    private static void addWatchLaterEntity(ModelBuilder builder) {
        final ModelBuilder.EntityBuilder entityBuilder = builder.entity("WatchLaterModel");
        entityBuilder.id(3, 7386210031434108217L);
        entityBuilder.lastPropertyId(13, 2507890160989599438L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder prop1 = entityBuilder.property("id", 6);
        prop1.id(1, 8288903998713885210L);
        prop1.flags(1);

        ModelBuilder.PropertyBuilder prop2 = entityBuilder.property("mainId", 6);
        prop2.id(8, 5731848820391572233L);
        prop2.flags(4);

        ModelBuilder.PropertyBuilder prop3 = entityBuilder.property("isSeries", 1);
        prop3.id(5, 5329363361082342514L);
        prop3.flags(4);

        ModelBuilder.PropertyBuilder prop4 = entityBuilder.property("seriesId", 6);
        prop4.id(6, 7287511642558903903L);
        prop4.flags(4);

        ModelBuilder.PropertyBuilder prop5 = entityBuilder.property("nameFa", 9);
        prop5.id(2, 4990903595386587309L);

        ModelBuilder.PropertyBuilder prop6 = entityBuilder.property("nameEn", 9);
        prop6.id(3, 7793723883124022547L);

        ModelBuilder.PropertyBuilder prop7 = entityBuilder.property("titleImdb", 9);
        prop7.id(12, 8478463977768090110L);

        ModelBuilder.PropertyBuilder prop8 = entityBuilder.property("image", 9);
        prop8.id(4, 2573486850060099637L);

        ModelBuilder.PropertyBuilder prop9 = entityBuilder.property("dubbed", 1);
        prop9.id(9, 3562885905592556580L);
        prop9.flags(4);

        ModelBuilder.PropertyBuilder prop10 = entityBuilder.property("subtitled", 1);
        prop10.id(10, 3118133371250095482L);
        prop10.flags(4);

        ModelBuilder.PropertyBuilder prop11 = entityBuilder.property("imdb", 7);
        prop11.id(11, 1487007933947297352L);
        prop11.flags(4);

        ModelBuilder.PropertyBuilder prop12 = entityBuilder.property("year", 9);
        prop12.id(13, 2507890160989599438L);

        entityBuilder.entityDone();
    }
}
