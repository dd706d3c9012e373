/*
 * Holds a category read from JSON with its id, title, names in two languages and nested
 * subcategories. It is read-only, with getters only.
 */
package com.telveto.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryModel {
    @SerializedName("id")
    @Expose
    private int id ;

    /**
     * Null when the JSON omits the key. The getter returns this same list.
     */
    @SerializedName("subCategories")
    @Expose
    private ArrayList<SubcategoryModel> subCategories ;

    @SerializedName("title")
    @Expose
    private String title ;

    @SerializedName("nameEn")
    @Expose
    private String nameEn ;

    @SerializedName("nameFa")
    @Expose
    private String nameFa ;

    public int getId() {
        return id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameFa() {
        return nameFa;
    }

    public ArrayList<SubcategoryModel> getSubCategories() {
        return subCategories;
    }

    public String getTitle() {
        return title;
    }
}
