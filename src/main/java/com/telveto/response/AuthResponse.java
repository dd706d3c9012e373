/*
 * Gson model for the authentication answer. On top of BaseResponse's message and success flag, it
 * adds a token, two flags, year bounds, interstitial counters and a category list. Keys missing
 * from the JSON leave their defaults of 0, false or null.
 */
package com.telveto.response;

import com.telveto.api.models.SubcategoryModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthResponse extends BaseResponse {

    @SerializedName("exit")
    @Expose
    private boolean exit;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("gap")
    @Expose
    private int gap;

    @SerializedName("banner")
    @Expose
    private boolean banner;

    /**
     * Gson fills these fields from short JSON keys. Renaming a Java field is harmless, but each
     * SerializedName value must match the key the server sends.
     */
    @SerializedName("ic_im")
    @Expose
    private int interstitialCapRedirect;

    @SerializedName("ic_imp")
    @Expose
    private int interstitialCapMoviePage;

    @SerializedName("ic_ioa")
    @Expose
    private int interstitialCapOpenApp;

    @SerializedName("ii_ip")
    @Expose
    private int interstitialPlayerCount;

    @SerializedName("startYear")
    @Expose
    private int startYear;
    @SerializedName("endYear")
    @Expose
    private int endYear;

    @SerializedName("ic_is")
    @Expose
    private int interstitialCapSearch;

    @SerializedName("categories")
    @Expose
    private List<SubcategoryModel> categories;

    /**
     * Returns the parsed list itself: null when the key is missing, and an empty list for an empty
     * JSON array.
     */
    public List<SubcategoryModel> getCategories() {
        return categories;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getInterstitialCapRedirect() {
        return interstitialCapRedirect;
    }

    public int getInterstitialCapMoviePage() {
        return interstitialCapMoviePage;
    }

    public int getInterstitialCapOpenApp() {
        return interstitialCapOpenApp;
    }

    public int getInterstitialCapSearch() {
        return interstitialCapSearch;
    }

    public int getInterstitialPlayerCount() {
        return interstitialPlayerCount;
    }

    public int getStartYear() {
        return startYear;
    }

    public String getToken() {
        return token;
    }

    public boolean isExit() {
        return exit;
    }

    public boolean isBanner() {
        return banner;
    }
}
