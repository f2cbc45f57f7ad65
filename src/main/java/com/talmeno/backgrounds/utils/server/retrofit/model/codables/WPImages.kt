/*
 * Wallpaper image model that Gson fills from JSON and that Android can pass between components as
 * a Parcelable. It also extends RecyclerViewItem. Three fields come through the primary
 * constructor and the rest are body properties. writeToParcel and the Parcel constructor handle
 * the same eleven fields in the same order; if that order differs, values land in the wrong
 * properties.
 */
package com.talmeno.backgrounds.utils.server.retrofit.model.codables

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talmeno.backgrounds.ui.adapters.popular.RecyclerViewItem

@Keep
class WPImages(
    @Expose
    @SerializedName("wp_identifier")
    var id: Long = 0,

    @Expose
    @SerializedName("wp_url")
    var url: String? = null,

    @Expose
    @SerializedName("created_at")
    var createdAt: String? = null
) : RecyclerViewItem(), Parcelable {

    /**
     * Not in the primary constructor, so only Gson, the Parcel constructor or direct assignment
     * sets it.
     */
    @Expose
    @SerializedName("wp_availability")
    var availability: Boolean = false

    @Expose
    @SerializedName("wp_pricing")
    var pricing: String? = null


    @Expose
    @SerializedName("wp_name")
    var name: String? = null


    @Expose
    @SerializedName("wp_tags")
    var tags: String? = null


    @Expose
    @SerializedName("wp_views")
    var views: Long = 0

    @Expose
    @SerializedName("wp_downloads")
    var downloads: Long = 0

    @Expose
    @SerializedName("publisher_id")
    var publisherId: Long = 0


    @Expose
    @SerializedName("publisher_name")
    var publisherName: String? = null


    /**
     * Runs the no-argument primary constructor first, then reads values back in exactly the order
     * writeToParcel wrote them. A new field must be added at the same position in both methods.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        // The Boolean travels as one byte: 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        availability = parcel.readByte() != 0.toByte()
        pricing = parcel.readString()
        name = parcel.readString()
        tags = parcel.readString()
        url = parcel.readString()
        views = parcel.readLong()
        downloads = parcel.readLong()
        publisherId = parcel.readLong()
        publisherName = parcel.readString()
        createdAt = parcel.readString()
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id first and createdAt last, matching the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeByte(if (availability) 1 else 0)
        parcel.writeString(pricing)
        parcel.writeString(name)
        parcel.writeString(tags)
        parcel.writeString(url)
        parcel.writeLong(views)
        parcel.writeLong(downloads)
        parcel.writeLong(publisherId)
        parcel.writeString(publisherName)
        parcel.writeString(createdAt)
    }

    /**
     * Named CREATOR because Android looks up a static field of that name to rebuild WPImages from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<WPImages> {
        override fun createFromParcel(parcel: Parcel): WPImages {
            return WPImages(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<WPImages?> {
            return arrayOfNulls(size)
        }
    }


}
