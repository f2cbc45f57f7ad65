/*
 * Fills an About list in a RecyclerView where position 0 renders as a header and every later
 * position as a tappable row. add and setItems append rows. onCreateViewHolder picks the layout
 * from getItemViewType, and onBindViewHolder casts the item at that position, so the list must
 * hold a HeaderView first and AboutItem objects after it. Each row's id chooses what a tap does: a
 * dialog, a web page, the feedback screen or the rating flow.
 */
package com.talmeno.backgrounds.ui.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import helpers.RateAppHelper
import helpers.ToolbarHelper
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.FeedbackActivity
import com.talmeno.backgrounds.ui.adapters.popular.HeaderView
import com.talmeno.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.talmeno.backgrounds.ui.dialogs.ConfirmAlertDialog
import com.talmeno.backgrounds.utils.Constants
import com.talmeno.backgrounds.utils.storage.Cache
import toasts.ToastHelper

class AboutAdapter(
    private var items: ArrayList<RecyclerViewItem> = ArrayList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Compared with viewType in onCreateViewHolder to choose between the header and row
         * layouts.
         */
        const val VIEW_TYPE_HEADER: Int = 1
        const val VIEW_TYPE_ITEM: Int = 2
    }

    inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * findViewById yields null when the inflated layout lacks this id, so the field is
         * nullable and onBindViewHolder writes to it with ?.
         */
        internal var mItemName: TextView? = itemView.findViewById(R.id.about_item_name)

        init {
            // Runs once, when the holder is created, not again when a recycled holder is rebound.
            ToolbarHelper.styleView(itemView.context, itemView)
        }
    }

    private fun clearCacheConfirm(context: Context) {
        ConfirmAlertDialog.newInstance(context)
            .addMessage(context.getString(R.string.clear_cache_msg))
            .setPositive(context.getString(R.string.yes_label)) { dialog ->
                Cache.clear(context.cacheDir) {
                    // The toast is shown from the callback handed to Cache.clear, so it appears
                    // only when that callback is invoked.
                    val msg = context.resources.getString(R.string.cache_cleared_msg)
                    ToastHelper.makeToast(Toast.LENGTH_LONG, context, msg).show()
                }
                // The dialog is closed right after Cache.clear is called, without waiting for its
                // callback.
                dialog.cancel()
                dialog.dismiss()
            }.setNegative(context.getString(R.string.no_label)) { dialog ->
                dialog.cancel()
                dialog.dismiss()
            }.build().show()
    }

    private fun licensesDialog(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with no parent because the dialog supplies the container for this view.
        val view = layoutInflater.inflate(R.layout.licenses_view, null)
        ConfirmAlertDialog.newInstance(context)
            .addTitle(context.getString(R.string.licenses_label))
            .addView(view)
            .setPositive(
                context.getString(R.string.ok_label)
            ) { dialog ->
                dialog.cancel()
                dialog.dismiss()
            }.build().show()
    }

    /**
     * Appends rather than replaces: with three rows already present, passing two more leaves five
     * and signals insertions at positions 3 and 4.
     */
    fun setItems(items: ArrayList<RecyclerViewItem>) {
        items.forEach { add(it) }
    }

    fun add(item: RecyclerViewItem) {
        items.add(item)
        // The new item is now last, so its index is size - 1, for example 0 for the first item
        // added.
        notifyItemInserted(items.size - 1)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 counts as a header, whatever object is stored there.
        return if (position == 0) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ItemViewHolder) {
            val context = viewHolder.itemView.context
            val item = items[position] as AboutItem
            viewHolder.mItemName?.text = item.title
            // The listener is set again on every bind, so a recycled view acts on the item it now
            // shows; an id missing from the when block does nothing.
            viewHolder.itemView.setOnClickListener {
                when (item.id) {
                    R.id.licenses -> licensesDialog(context)
                    R.id.clear_cache -> clearCacheConfirm(context)
                    R.id.rating_us -> RateAppHelper.rateApp(context)
                    R.id.privacy_policy -> RateAppHelper.openUrl(
                        context,
                        Constants.PRIVACY_POLICY_URL
                    )
                    R.id.terms_service -> RateAppHelper.openUrl(
                        context,
                        Constants.TERMS_AND_SERVICE_URL
                    )
                    R.id.our_website -> RateAppHelper.openUrl(
                        context,
                        Constants.OUR_WEBSITE_URL
                    )
                    R.id.feedback -> {
                        val intent = Intent(context, FeedbackActivity::class.java)
                        context.startActivity(intent)
                    }
                    R.id.like_facebook -> {
                        // Open the page in the Facebook app when installed, otherwise in the browser
                        try {
                            // getPackageInfo throws when the package is not installed, which sends
                            // control to the catch branch; a failing startActivity in the try
                            // block lands there too.
                            context.packageManager.getPackageInfo("com.facebook.katana", 0)
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"))
                            // NEW_TASK lets startActivity run when the view's context is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }
                    }
                }
            }
        } else if (viewHolder is HeaderViewHolder) {
            val headerView = items[position] as HeaderView
            viewHolder.textView.text = headerView.name
            // The float setter takes scaled pixels (sp), and the size is applied again on every
            // bind.
            viewHolder.textView.textSize = 22f
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any viewType other than the header value falls through to the row layout.
        if (viewType == VIEW_TYPE_HEADER) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false)
            return HeaderViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.about_row_item,
            parent,
            false
        )
        return ItemViewHolder(view)
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textView)

        init {
            ToolbarHelper.styleView(itemView.context, itemView)
        }
    }
}
