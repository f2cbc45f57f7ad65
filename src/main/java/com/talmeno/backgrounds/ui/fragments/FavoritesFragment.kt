/*
 * Shows the favourite wallpapers stored in the local database as a one-column grid. A shimmer
 * placeholder shows while loading, and an empty-state animation shows when nothing is saved.
 * onCreate creates the database helper and a broadcast receiver for "ACTION_UPDATE_FAVORITE",
 * onCreateView binds the views, and onViewCreated builds the adapter, styles the error view and
 * loads the list. A favourite broadcast or a swipe refresh reloads the list through getFavorites,
 * and the ad manager follows the resume, pause and destroy callbacks.
 */
package com.talmeno.backgrounds.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.talmeno.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.talmeno.backgrounds.ui.views.HandlingErrorsView
import com.talmeno.backgrounds.utils.database.DatabaseHelper
import com.talmeno.backgrounds.utils.lottie.LottieColors
import com.talmeno.backgrounds.utils.receiver.EventBroadcast
import com.talmeno.backgrounds.utils.receiver.EventSendReceiverListener

import com.garlevan.adsmanager.AdsManager

import skeleton.SkeletonScreen

class FavoritesFragment : Fragment(), EventSendReceiverListener {

    private var mRecyclerView: RecyclerView? = null
    private var mSkeletonScreen: SkeletonScreen? = null
    private var mSwipeRefresh: SwipeRefreshLayout? = null
    /**
     * Handler on the main looper, so the delayed reload after a swipe refresh runs on the UI
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var mErrorView: HandlingErrorsView? = null
    private var mImagesAdapter: WPImagesAdapter? = null
    /**
     * Reused buffer that getFavorites clears and refills from the database on each call before
     * passing it to the adapter.
     */
    private var mDatabaseItems = ArrayList<RecyclerViewItem>()
    private var mEventBroadcastSender: EventBroadcast.Sender? = null
    private var mEventBroadcastReceiver: EventBroadcast.Receiver? = null
    private var mDatabaseHelper: DatabaseHelper? = null
    /**
     * Lazy, so the activity is looked up on first use from a lifecycle callback; requireActivity
     * throws if the fragment is not attached at that moment.
     */
    private val mAdManager : AdsManager by lazy {
        AdsManager.getInstance(requireActivity())
    }

    /**
     * Only "ACTION_UPDATE_FAVORITE" triggers a reload; any other id, including null, is ignored.
     */
    override fun onActionEvent(id: String?) {
        when (id) {
            "ACTION_UPDATE_FAVORITE" -> {
                // when some item updated (added to favorite or removed)
                getFavorites()
            }
        }
    }

    private fun initDbAndEvents() {
        mDatabaseHelper = DatabaseHelper(requireContext())
        mEventBroadcastSender = EventBroadcast(requireContext()).Sender()
        // The receiver registered here stays active until onDestroy unregisters it.
        mEventBroadcastReceiver = EventBroadcast(requireContext()).Receiver().apply {
            setActions("ACTION_UPDATE_FAVORITE")
            register(this@FavoritesFragment)
        }
    }

    private fun initAdapter() {
        // The adapter starts empty and gets its items in getFavorites; it needs mRecyclerView, so
        // this must run after onCreateView.
        mImagesAdapter = WPImagesAdapter(ArrayList()).apply {

            mRecyclerView?.adapter = this
            mRecyclerView?.layoutManager = GridLayoutManager(requireContext(), 1)
        }

        // start show loading
        startLoadingShimmer()

        // swipe refresh listener
        mSwipeRefresh?.setOnRefreshListener {
            // The shimmer appears at once and the database read is posted 1000 ms later, so the
            // placeholder stays visible for about a second.
            startLoadingShimmer()
            mHandler.postDelayed({
                getFavorites()
            }, 1000)
        }
    }

    private fun initHandlingErrors() = mErrorView?.apply {
        setTryAgainVisible(View.GONE)
        setLottieAnimation(R.raw.animation_no_favorite)
        setLottieColors(LottieColors.getNoFavorites())
        setText(getString(R.string.no_favorite_found))
        setTextColor(R.color.colorWhite)
        setTextFont(R.font.notokufi_arabic_regular)
        setTextSize(R.dimen._14sdp)
        setLoopCount(1)
    }

    private fun startLoadingShimmer() {
        // Each call builds a new SkeletonScreen and overwrites mSkeletonScreen, so
        // stopLoadingShimmer hides only the most recent one.
        mSkeletonScreen = SkeletonScreen(SkeletonScreen.Builder(mRecyclerView).apply {

            adapter = mImagesAdapter
            shimmer = true
            count = 10
            itemLayout = R.layout.shimmer_placeholder_item
            duration = 1000
        }).apply {
            show()
        }

        // stop refresh!
        if (mSwipeRefresh?.isRefreshing == true)
            // The skeleton takes over as the loading indicator, so the pull-to-refresh spinner is
            // cleared here.
            mSwipeRefresh?.isRefreshing = false

    }

    private fun stopLoadingShimmer() {
        mSkeletonScreen?.hide()

        // stop refresh!
        if (mSwipeRefresh?.isRefreshing == true)
            mSwipeRefresh?.isRefreshing = false
    }


    /**
     * helper.all is read once for the emptiness check and again for the copy when it has items;
     * with a null helper nothing changes on screen.
     */
    private fun getFavorites() = mDatabaseItems.run {

        clear()

        // get list of favorites items saved in database
        mDatabaseHelper?.let { helper ->

            if (helper.all.isEmpty()) {

                // show error
                stopLoadingShimmer()
                // In the empty state the list is hidden and the error animation plays once,
                // because initHandlingErrors set the loop count to 1.
                mRecyclerView?.visibility = View.GONE
                mErrorView?.visibility = View.VISIBLE
                mErrorView?.playAnimation()
            }
            else {
                addAll(helper.all)

                // set adapter items
                mImagesAdapter?.addItems(mDatabaseItems)

                stopLoadingShimmer()
                mErrorView?.visibility = View.GONE
                mRecyclerView?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDbAndEvents()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_favorites, container, false)
        mSwipeRefresh = root.findViewById(R.id.swipeRefresh)
        mRecyclerView = root.findViewById(R.id.recyclerView)
        mErrorView = root.findViewById(R.id.errorView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter and shimmer must exist before getFavorites fills the adapter
        // and hides the shimmer.
        initAdapter()
        initHandlingErrors()
        getFavorites()
    }

    override fun onDestroy() {
        super.onDestroy()
        mEventBroadcastReceiver?.unregister()
        mAdManager.destroyAds()
    }

    override fun onResume() {
        super.onResume()
        mAdManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAdManager.onPause()
    }
}
