/*
 * Gson model for a page built either from blocks or from plain items, with a numeric page type
 * that getPageType turns into an enum value.
 */
package com.telveto.response;

import com.telveto.api.models.BlockModel;
import com.telveto.api.models.ItemModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageResponse extends BaseResponse {

    public enum PageType {list, complicate, notDefined}

    @SerializedName("pageTypeId")
    @Expose
    private int pageType;

    @SerializedName("blocks")
    @Expose
    private List<BlockModel> blocks;

    @SerializedName("items")
    @Expose
    private List<ItemModel> items;

    public List<BlockModel> getBlocks() {
        return blocks;
    }

    public List<ItemModel> getItems() {
        return items;
    }

    /**
     * Maps the raw id as follows: 1 gives list, 2 gives complicate, and any other value, including
     * 0 when the key is missing, gives notDefined.
     */
    public PageType getPageType() {

        switch (pageType) {
            case 1:
                return PageType.list;
            case 2:
                return PageType.complicate;
            default:
                return PageType.notDefined;
        }
    }
}
