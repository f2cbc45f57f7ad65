/*
 * Holds one picture's id, location and creation time. Gson fills it from the JSON keys id, url and
 * created_at, or code builds it from an index and a path. It is Parcelable, so writeToParcel and
 * the Parcel constructor must write and read the same three strings in the same order. CREATOR
 * rebuilds instances from that stream.
 */
package com.talmeno.backgrounds.utils.storage

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PictureModel() : Parcelable {
    @SerializedName("id")var imageId: String? = null
    @SerializedName("url")var imageUrl: String? = null
    @SerializedName("created_at")private var created_at: String? = null

    constructor(parcel: Parcel) : this() {
        imageId = parcel.readString()
        imageUrl = parcel.readString()
        created_at = parcel.readString()
    }
    /**
     * The integer is stored as its decimal string, so 3 becomes "3", and created_at stays null.
     */
    constructor(imageId:Int, imageUrl:String?) : this() {
        this.imageId = imageId.toString()
        this.imageUrl = imageUrl
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageId)
        dest.writeString(imageUrl)
        dest.writeString(created_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PictureModel> {
        override fun createFromParcel(parcel: Parcel): PictureModel {
            return PictureModel(parcel)
        }

        override fun newArray(size: Int): Array<PictureModel?> {
            return arrayOfNulls(size)
        }
    }
}
