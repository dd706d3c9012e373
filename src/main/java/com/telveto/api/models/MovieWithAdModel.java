/*
 * Wraps one list entry that is either a content item or a Google native ad, and marks which one in
 * adType. Callers should check getAdType before reading the matching getter, because each
 * constructor fills only one of the two payload fields. Setters can change the kind or payload
 * later.
 */
package com.telveto.api.models;

import com.telveto.model.WatchingModel;
import com.telveto.utils.AppConstants;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.annotations.SerializedName;

public class MovieWithAdModel {
    @SerializedName("adType")
    private AppConstants.AdProvider adType;

    @SerializedName("itemModel")
    private ItemModel itemModel;

    @SerializedName("googleNativeAd")
    private UnifiedNativeAd googleNativeAdModel;

    /**
     * A non-ad entry: googleNativeAdModel stays null.
     */
    public MovieWithAdModel(ItemModel itemModel){
        adType= AppConstants.AdProvider.none;
        this.itemModel=itemModel;
    }

    /**
     * An ad entry: itemModel stays null.
     */
    public MovieWithAdModel(UnifiedNativeAd googleNativeAdModel){
        adType= AppConstants.AdProvider.google;
        this.googleNativeAdModel=googleNativeAdModel;
    }

    /**
     * A non-ad entry holding a new blank ItemModel whose numbers are 0 and strings null.
     */
    public MovieWithAdModel( WatchingModel watchModel ){
        adType= AppConstants.AdProvider.none;
        itemModel= new ItemModel();
    }

    public AppConstants.AdProvider getAdType() {
        return adType;
    }

    public UnifiedNativeAd getGoogleNativeAdModel() {
        return googleNativeAdModel;
    }

    public ItemModel getItemModel() {
        return itemModel;
    }

    public void setAdType(AppConstants.AdProvider adType) {
        this.adType = adType;
    }

    public void setGoogleNativeAdModel(UnifiedNativeAd googleNativeAdModel) {
        this.googleNativeAdModel = googleNativeAdModel;
    }

    public void setItemModel(ItemModel itemModel) {
        this.itemModel = itemModel;
    }
}
