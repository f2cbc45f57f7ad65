package skeleton

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

// Shows `count` placeholder rows of the item layout in the RecyclerView while its data loads
// (pulsing when shimmer is on); hide() puts the real adapter back.
class SkeletonScreen(private val builder: Builder) {

    class Builder(val recyclerView: RecyclerView?) {
        var adapter: RecyclerView.Adapter<*>? = null
        var shimmer = true
        var count = 10
        @LayoutRes
        var itemLayout = 0
        var duration = 1000

        fun adapter(adapter: RecyclerView.Adapter<*>?) = apply { this.adapter = adapter }
        fun shimmer(shimmer: Boolean) = apply { this.shimmer = shimmer }
        fun count(count: Int) = apply { this.count = count }
        fun duration(duration: Int) = apply { this.duration = duration }
        fun layoutId(@LayoutRes layoutId: Int) = apply { itemLayout = layoutId }
        fun build() = SkeletonScreen(this)
    }

    fun show() {
        builder.recyclerView?.adapter = PlaceholderAdapter(builder)
    }

    fun hide() {
        val recyclerView = builder.recyclerView ?: return
        if (recyclerView.adapter is PlaceholderAdapter) recyclerView.adapter = builder.adapter
    }

    private class PlaceholderAdapter(private val builder: Builder) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = builder.count

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(builder.itemLayout, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (builder.shimmer) holder.itemView.startAnimation(AlphaAnimation(1f, 0.4f).apply {
                duration = builder.duration.toLong()
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            })
        }
    }
}
