package com.telveto.response;

import com.telveto.api.models.SubcategoryModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills these fields from the serialized names, so short JSON keys such as ic_im map to the
 * readable field names.
 */
public class ConfigResponse extends BaseResponse {

    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * Primitive ints and booleans default to 0 or false when their key is absent, so a missing
     * value reads the same as an explicit zero or false.
     */
    @SerializedName("gap")
    @Expose
    private int gap;
    @SerializedName("exit")
    @Expose
    private boolean exit;
    @SerializedName("banner")
    @Expose
    private boolean banner;
    @SerializedName("ic_im")
    @Expose
    private int iconImage;
    @SerializedName("ic_imp")
    @Expose
    private int iconImageAlt;
    @SerializedName("ic_ioa")
    @Expose
    private int iconOverlay;
    @SerializedName("ii_ip")
    @Expose
    private int iconImageIp;
    @SerializedName("ic_is")
    @Expose
    private int iconStyle;
    @SerializedName("startYear")
    @Expose
    private int startYear;
    @SerializedName("endYear")
    @Expose
    private int endYear;


    /**
     * This is null, not empty, when the key is missing.
     */
    @SerializedName("categories")
    @Expose
    private List<SubcategoryModel> categories;

    public List<SubcategoryModel> getCategories() {
        return categories;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getIconImage() {
        return iconImage;
    }

    public int getIconImageAlt() {
        return iconImageAlt;
    }

    public int getIconOverlay() {
        return iconOverlay;
    }

    public int getIconStyle() {
        return iconStyle;
    }

    public int getIconImageIp() {
        return iconImageIp;
    }

    public int getStartYear() {
        return startYear;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public boolean isExit() {
        return exit;
    }

    public boolean isBanner() {
        return banner;
    }
}
