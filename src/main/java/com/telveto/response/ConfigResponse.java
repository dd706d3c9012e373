/*
 * Gson model for the configuration answer. It carries the same keys as AuthResponse plus username,
 * on top of BaseResponse's message and success flag. Each field is filled through its
 * SerializedName key, so renaming a Java field is harmless. Changing a key, however, stops that
 * value from being parsed, and the field then keeps its default of 0, false or null.
 */
package com.telveto.response;

import com.telveto.api.models.SubcategoryModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigResponse extends BaseResponse {

    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("gap")
    @Expose
    private int gap;
    @SerializedName("exit")
    @Expose
    private boolean exit;
    @SerializedName("banner")
    @Expose
    private boolean banner;
    /**
     * The ic_ and ii_ keys are short server names. The readable field names exist only on the Java
     * side, and getters expose them under those names.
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
    @SerializedName("ic_is")
    @Expose
    private int interstitialCapSearch;
    @SerializedName("startYear")
    @Expose
    private int startYear;
    @SerializedName("endYear")
    @Expose
    private int endYear;


    @SerializedName("categories")
    @Expose
    private List<SubcategoryModel> categories;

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

    /**
     * Null when the server omits username.
     */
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
