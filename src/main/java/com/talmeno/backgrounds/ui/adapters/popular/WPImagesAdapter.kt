/*
 * Shows a mixed list of header, wallpaper and loading rows in a RecyclerView, choosing a view type
 * from each item's class. getItemViewType maps each item to a constant, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills it in. Wallpapers load
 * through Glide and open a details screen when clicked, and headers show an uploader name. The
 * backing list is the one passed to the constructor, so addItems and setItems change that same
 * list and then notify the adapter. Every bound row plays an entry animation, which is cleared
 * when the row leaves the window.
 */
package com.talmeno.backgrounds.ui.adapters.popular

import android.content.Intent
import android.os.Bundle
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import helpers.AdLoaderHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.WallpaperDetailsActivity
import com.talmeno.backgrounds.utils.Utils
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages

class WPImagesAdapter(arrItems: ArrayList<RecyclerViewItem>) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Holds the constructor's list object itself, not a copy, so the caller sees every change made
     * by addItems and setItems.
     */
    private var items: ArrayList<RecyclerViewItem> = arrItems

    private var mLastAnimatedPosition: Int = 0

    /**
     * Sent as section_name to the details screen; it stays "Detail" unless a caller assigns it.
     */
    var category: String? = "Detail"

    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_ITEM = 2
        const val VIEW_TYPE_ENDLESS = 3
    }


    override fun getItemCount(): Int = items.size

    /**
     * Checks HeaderView first, then EndlessView; any other item, such as a WPImages, gets
     * VIEW_TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is HeaderView) {
            VIEW_TYPE_HEADER
        } else if (items[position] is EndlessView) {
            VIEW_TYPE_ENDLESS
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val animation: Animation
        // Reads the holder's current adapter position; this index, not the position argument,
        // selects the item and is captured by the click handler below.
        val wallPaperPosition = viewHolder.adapterPosition
        animation =
            AnimationUtils.loadAnimation(viewHolder.itemView.context, R.anim.up_from_bottom)
        // Every bind restarts the slide-in animation, including rebinds of recycled rows.
        viewHolder.itemView.startAnimation(animation)
        mLastAnimatedPosition = wallPaperPosition
        if (viewHolder is LoadingViewHolder) {
            // Loading rows have nothing to bind
        } else if (viewHolder is ItemViewHolder) {
            // Any item typed as VIEW_TYPE_ITEM must be a WPImages, or this cast throws.
            val wallpaper = items[wallPaperPosition] as WPImages
            viewHolder.mViewsTextView.text =
                Utils.getFormatedNumber(wallpaper.views)
            val con = viewHolder.itemView.context
            Glide.with(con).asBitmap().load("${wallpaper.url}")
                .centerCrop()
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        viewHolder.mDrawProgressBar.visibility = View.GONE
                        return false
                    }
                })
                .into(viewHolder.mImageView)
            // The activity launch runs inside the block handed to AdLoaderHelper.perform, so when
            // it starts depends on that helper.
            viewHolder.itemView.setOnClickListener { v: View? ->
                AdLoaderHelper(v).perform {
                    val context = viewHolder.itemView.context
                    val intent = Intent(viewHolder.itemView.context, WallpaperDetailsActivity::class.java)
                    val bundle = Bundle()
                    // The details screen receives the list index, the id, the whole parcelable
                    // wallpaper and the category.
                    bundle.putInt("image_position", wallPaperPosition)
                    bundle.putLong("image_id", wallpaper.id)
                    bundle.putParcelable("wp_images_serialize", wallpaper)
                    bundle.putString(
                        "section_name",
                        category
                    )
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                }
            }
        } else if (viewHolder is HeaderViewHolder) {
            val header = items[wallPaperPosition] as HeaderView
            // Kotlin string concatenation turns a null name into the text null, giving Uploaded By
            // (null).
            viewHolder.tvPublisherName.text = "Uploaded By (" + header.name +")"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolder
        when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_header, parent, false)
                viewHolder = HeaderViewHolder(view)
            }
            else -> {
                // Wallpaper and endless rows share one layout; only the holder class differs.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_image_items, parent, false)
                // an endless row is a loading card: it has nothing to bind
                viewHolder = if (viewType == VIEW_TYPE_ENDLESS) LoadingViewHolder(view) else ItemViewHolder(view)
            }
        }
        return viewHolder
    }

    fun addItems(list: List<RecyclerViewItem>?) {
        // Empties the list and refreshes before re-adding items one at a time, each with its own
        // insert notification at index i; a null list leaves the adapter empty.
        items.clear()
        notifyDataSetChanged()
        if (list != null) {
            for ((i, item) in list.withIndex()) {
                items.add(item)
                notifyItemInserted(i)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops the entry animation so a recycled view does not carry it into its next bind.
        holder.itemView.clearAnimation()
    }

    inner class ItemViewHolder : ViewHolder {
        val mImageView: ImageView
        val mViewsTextView: TextView
        private val mContainerCardView: CardView
        val mDrawProgressBar: ProgressBar

        constructor(itemView: View) : super(itemView) {
            mImageView = itemView.findViewById<ImageView>(R.id.image_view)
            mViewsTextView = itemView.findViewById<TextView>(R.id.views_textview)
            mContainerCardView = itemView.findViewById<CardView>(R.id.container_cardview)
            mDrawProgressBar = itemView.findViewById<ProgressBar>(R.id.loading_progress_bar)
            // Size each card to a third of the screen width and about a third of its height
            val displayMetrics = itemView.context.resources.displayMetrics
            val layoutParams = mContainerCardView.layoutParams
            // For a 1080 by 1920 screen this gives a card 340 pixels wide ((1080 - 60) / 3) and
            // 600 pixels high (1920 / 3.20).
            layoutParams.width = (displayMetrics.widthPixels - 60) / 3
            layoutParams.height = (displayMetrics.heightPixels.toDouble() / 3.20).toInt()
            mContainerCardView.layoutParams = layoutParams
        }
    }

    /**
     * Holder for endless rows; it only looks up the progress bar, and onBindViewHolder binds
     * nothing to it.
     */
    inner class LoadingViewHolder(itemView: View) : ViewHolder(itemView) {
        val mLoadingProgressBar: ProgressBar

        init {
            mLoadingProgressBar = itemView.findViewById<ProgressBar>(R.id.loading_progress_bar)
        }
    }

    inner class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {
        val tvPublisherName: TextView

        init {
            tvPublisherName = itemView.findViewById<TextView>(R.id.textView)
        }

    }

    /**
     * Replaces all content with wallpapers only, using one full refresh; a null list clears the
     * adapter.
     */
    fun setItems(list: ArrayList<WPImages>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }


}
