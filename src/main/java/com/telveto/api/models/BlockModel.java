/*
 * Holds one content block read from JSON: its id, names, page id and item list. The numeric
 * blockType code is kept raw and only turned into the nested blockTypes enum when getBlockType is
 * called. Setters let a block be built or changed in code. nameEn has no setter.
 */
package com.telveto.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockModel {

    /**
     * Raw server code. It is kept as an int so setBlockType and JSON both store the number, and it
     * is decoded on read.
     */
    @SerializedName("blockType")
    @Expose
    private int blockType;

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("nameEn")
    @Expose
    private String nameEn;

    @SerializedName("pageId")
    @Expose
    private int pageId;

    @SerializedName("items")
    @Expose
    private List<ItemModel> items;

    /**
     * Codes 4 and 6 to 12 each map to one constant. Any other code, such as 0, 1 to 3 or 5, gives
     * not_defined. For example, setBlockType(8) makes this return movie_list, and 13 gives
     * not_defined.
     */
    public blockTypes getBlockType() {
        switch (blockType) {
            case 4:
                return blockTypes.list;
            case 6:
                return blockTypes.native_ad_google;
            case 7:
                return blockTypes.native_ad_google_horizontal;
            case 8:
                return blockTypes.movie_list;
            case 9:
                return blockTypes.movie_big_banner;
            case 10:
                return blockTypes.movie_medium_banner;
            case 11:
                return blockTypes.movie_small_banner;
            case 12:
                return blockTypes.movie_category;
            default:
                return blockTypes.not_defined;
        }
    }


    public int getId() {
        return id;
    }

    public List<ItemModel> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * Takes the raw numeric code, not an enum constant, so it must be one of the codes the switch
     * above handles to decode to a known type.
     */
    public void setBlockType(int blockType) {this.blockType=blockType;}

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(List<ItemModel> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * Decoded block kinds. not_defined is the fallback for any unmapped code.
     */
    public enum blockTypes {
        list,
        native_ad_google,
        native_ad_google_horizontal,
        movie_list,
        movie_big_banner,
        movie_medium_banner,
        movie_small_banner,
        movie_category,
        not_defined
    }
}
