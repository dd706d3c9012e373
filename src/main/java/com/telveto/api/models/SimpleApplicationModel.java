/*
 * Gson-mapped description of one application entry: an id, the installed and newer version codes,
 * package name, title, image, an update flag and a source value, plus a display title kept only on
 * the client. The two constructors fill the basic identity fields, and everything else is set
 * afterwards through setters. Beyond storing and returning these values, the class holds no logic.
 */
package com.telveto.api.models;

import com.telveto.utils.AppConstants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleApplicationModel implements Serializable {

    /**
     * The explicit 0 and false match the JVM defaults. The value is therefore the same whether
     * Gson builds the object through a constructor or allocates it without one, as it does for
     * classes lacking a no-argument constructor.
     */
    @Expose
    @SerializedName("id")
    private int id = 0;

    @Expose
    @SerializedName("versionCode")
    private int versionCode;

    @Expose
    @SerializedName("newVersionCode")
    private int newVersionCode;

    @Expose
    @SerializedName("packageName")
    private String packageName;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("update")
    private boolean update = false;

    private String displayTitle;

    @Expose
    @SerializedName("source")
    private AppConstants.AdSource source;

    /**
     * Leaves id at 0 and image null. Neither constructor sets newVersionCode, update, source or
     * displayTitle.
     */
    public SimpleApplicationModel(int versionCode, String packageName, String title) {
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.title = title;
    }

    public SimpleApplicationModel(int id, int versionCode, String packageName, String title, String image) {
        this.id = id;
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.title = title;
        this.image = image;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public AppConstants.AdSource getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNewVersionCode(int newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSource(AppConstants.AdSource source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
