/*
 * Category child record that Gson reads from JSON and Android passes between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same four fields in the
 * same order: id, title, nameFa, nameEn. If the order differs, values shift into the wrong fields
 * on read.
 */
package com.telveto.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubcategoryModel implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("nameFa")
    private String nameFa;

    @SerializedName("nameEn")
    private String nameEn;

    /**
     * Reached through CREATOR. A string written as null reads back as null.
     */
    protected SubcategoryModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        nameFa = in.readString();
        nameEn = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameFa() {
        return nameFa;
    }

    public static final Creator<SubcategoryModel> CREATOR = new Creator<SubcategoryModel>() {
        @Override
        public SubcategoryModel createFromParcel(Parcel in) {
            return new SubcategoryModel(in);
        }

        @Override
        public SubcategoryModel[] newArray(int size) {
            return new SubcategoryModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(nameFa);
        parcel.writeString(nameEn);
    }
}
