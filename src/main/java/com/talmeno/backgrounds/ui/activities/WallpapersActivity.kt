/*
 * Shows a single-column, paged list of wallpapers fetched from the server for the category, sort
 * and order passed in the intent extras. onCreate sets up the toolbar, adapter, scroll listener,
 * banner and error view, then requests page 1. getWallpapers appends each returned page to
 * mImagesList, which the adapter shares, and notifies only the inserted range. Scrolling near the
 * end calls loadMore, which advances the page and sets isFromLoadMore so the bottom spinner is
 * hidden instead of the skeleton. A back press shows an interstitial, and the activity finishes
 * from the ad's callbacks.
 */
package com.talmeno.backgrounds.ui.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.talmeno.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.talmeno.backgrounds.ui.views.CenteredToolbar
import com.talmeno.backgrounds.ui.views.HandlingErrorsView
import com.talmeno.backgrounds.utils.lottie.LottieColors
import com.talmeno.backgrounds.utils.server.retrofit.client.BaseQueries
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.client.ServerClient
import com.talmeno.backgrounds.utils.server.retrofit.handling.HandlingErrors
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPPopular

import network.NetworkChecker
import helpers.ToolbarHelper
import helpers.AdLoaderHelper
import com.garlevan.adsmanager.AdsManager
import callbacks.FullScreenAdCallback
import skeleton.SkeletonScreen as RecyclerSkeletonScreen

class WallpapersActivity : BaseCompatActivity() {

    companion object {
        /**
         * Called 300 ms after the interstitial closes or fails; the slide-right exit animation is
         * set before finish so it applies to this close.
         */
        private fun finishActivityWithTransition(activity: WallpapersActivity) {
            activity.onBackPressedDispatcher.onBackPressed()
            activity.overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
            activity.finish()
        }

        /**
         * Retries without touching mCurrentPage, so a failed page is requested again rather than
         * skipped; the work runs inside the AdLoaderHelper perform block.
         */
        private fun onErrorTryAgain(activity: WallpapersActivity, view: View) {
            AdLoaderHelper(view).perform {
                activity.mErrorView.visibility = View.GONE
                activity.startLoadingShimmer()
                activity.getWallpapers()
            }
        }

        /**
         * Chooses the indicator to hide by isFromLoadMore: first loads and refreshes show the
         * skeleton, while later pages show the bottom endless view.
         */
        private fun hideLoadingState(activity: WallpapersActivity) {
            if (!activity.isFromLoadMore) {
                activity.stopLoadingShimmer()
            } else {
                activity.mEndlessLoadingView?.let {
                    if (it.visibility == View.VISIBLE) it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Bound to the main looper so the delayed finish runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * 1-based page number; loadMore increments it and swipe-to-refresh resets it to 1.
     */
    private var mCurrentPage = 1
    private var mPerPage = 20
    /**
     * Copied from the server's hasMore after each good page, and cleared by loadMore so further
     * scroll events cannot start a second request while one is pending.
     */
    internal var canLoadMore = false
    internal var isFromLoadMore = false
    /**
     * Stays null until onCreate reads the extras, where a missing id becomes 0.
     */
    private var mCategoryId: Long? = null
    private var mOrdering: String? = null
    private var mSorting: String? = null
    private var mSectionName: String? = null
    private var mSkeletonScreen: RecyclerSkeletonScreen? = null
    internal var mImagesAdapter: WPImagesAdapter? = null
    /**
     * The adapter is built over this same list, so it is filled in place and the adapter is told
     * which range changed.
     */
    internal var mImagesList = arrayListOf<RecyclerViewItem>()
    private val mToolbar by lazy {
        findViewById<CenteredToolbar>(R.id.toolbar)
    }
    private val mEndlessLoadingView by lazy {
        findViewById<View?>(R.id.loadingEndlessView)
    }
    private val mRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView)
    }
    private val mSwipeRefresh by lazy {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
    }
    internal val mErrorView by lazy {
        findViewById<HandlingErrorsView>(R.id.errorView)
    }
    private val mBannerView by lazy {
        findViewById<FrameLayout>(R.id.banner_ad_view)
    }
    private val mAdManager by lazy {
        AdsManager.getInstance(self)
    }

    private fun didBackActivity() {
        mHandler.postDelayed({ finishActivityWithTransition(this) }, 300L)
    }

    /**
     * A page is appended only when the response has no code, no error and a non-null image list; a
     * server code or error is shown as given, and a null result or image list shows the generic
     * error. Example: with 20 items present and 20 more returned, positionStart is 20 and 20
     * insertions are notified.
     */
    internal fun getWallpapers() {
        ServerClient.getWallpapers(self, BaseQueries(
            perpage = mPerPage, currentPage = mCurrentPage,
            // a category id of 0 means no category filter
            categoryId = mCategoryId.takeIf { it != 0L }, sort = mSorting.toString(), order = mOrdering.toString(),
        ), object : ResponseResult<WPPopular, String> {
            override fun success(result: WPPopular?) {
                if (result != null) {
                    result.apply {
                        if (code == null && error == null) {
                            if (images != null) {
                                canLoadMore = hasMore
                                val positionStart = mImagesList.size
                                mImagesList.addAll(images!!)
                                mImagesAdapter?.notifyItemRangeInserted(positionStart, mImagesList.size - positionStart)
                            } else {
                                setError()
                            }
                        } else {
                            HandlingErrors.setError(errorView = mErrorView, typeError = code, messageError = error)
                        }
                    }
                } else {
                    setError()
                }

                // Posted to the UI thread because it changes view visibility.
                runOnUiThread { hideLoadingState(this@WallpapersActivity) }
            }

            override fun failure(error: String?) {
                // An offline device gets the no-network message; any other failure uses the
                // generic fetch error.
                when (self.let { NetworkChecker(it).isOffline() }) {
                    true -> setError("NoInternetError", getString(R.string.no_network_found_txt))
                    else -> setError("FetchImagesError")
                }

                // a failed next page takes its spinner away; Try again loads that page into the list
                mEndlessLoadingView?.visibility = View.GONE
                isFromLoadMore = false
                stopLoadingShimmer()
            }
        })
    }

    /**
     * Missing arguments fall back to the generic fetch error type and the "Data not found"
     * message.
     */
    private fun setError(code: String? = null, msg: String? = null) {
        HandlingErrors.setError(errorView = mErrorView, typeError = code ?: "FetchImagesError", messageError = msg ?: "Data not found")
    }

    /**
     * A GridLayoutManager with a span count of 1 lays the grid out as one column; the skeleton
     * starts right away so the first request is covered.
     */
    private fun initAdapter() {
        mImagesAdapter = WPImagesAdapter(mImagesList)
        mRecyclerView.layoutManager = GridLayoutManager(self, 1)
        mRecyclerView.adapter = mImagesAdapter
        startLoadingShimmer()
        // The page is reset and the list cleared before the fetch, so page 1 repopulates an empty
        // list instead of appending duplicates.
        mSwipeRefresh.setOnRefreshListener {
            startLoadingShimmer()
            mCurrentPage = 1
            mImagesList.clear()
            isFromLoadMore = false
            getWallpapers()
        }
    }

    private fun initHandlingErrors() {
        mErrorView.apply {
            setLottieAnimation(R.raw.animation_empty_data)
            setLottieColors(LottieColors.getNoFavorites())
            setTextColor(R.color.colorWhite80)
            setTextFont(R.font.robotoslab_regular)
            setTextSize(R.dimen._14sdp)
            // A loop count of -1 keeps the empty-data animation repeating while the error view is
            // visible.
            setLoopCount(-1)
            setOnTryAgainListener { view ->
                onErrorTryAgain(this@WallpapersActivity, view)
            }
        }
    }

    private fun initScrollListener() {
        mRecyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls are checked. Example: with 20 items and item 17 as the
                // last visible one, 20 <= 17 + 3 holds, so the next page loads if canLoadMore is
                // set.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItems = layoutManager.findLastVisibleItemPosition()
                    // load the next page when within 3 items of the end
                    if (totalItemCount <= (pastVisibleItems + 3) && canLoadMore) {
                        loadMore()
                    }
                }
            }
        })
    }

    private fun initToolbar() {
        // The built-in title display is turned off; the loading label set here is replaced by the
        // section name in onCreate.
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
        supportActionBar?.setTitle(getString(R.string.loading_label))

        ToolbarHelper.setup(self, mToolbar)
    }

    private fun loadBannerAd() {
        // The ads manager is handed the banner container before AdLoaderHelper's banner loader
        // runs on it.
        mAdManager.showBanner(mBannerView, null)
        AdLoaderHelper.BannerAdLoader.load(mBannerView)
    }

    private fun loadMore() {
        // The spinner is shown before the request so it is visible while the next page loads.
        if (mEndlessLoadingView?.visibility == View.GONE) {
            mEndlessLoadingView?.visibility = View.VISIBLE
        }
        // canLoadMore is cleared before the page counter moves, so a scroll event arriving now
        // cannot trigger another increment.
        canLoadMore = false
        isFromLoadMore = true
        mCurrentPage ++
        getWallpapers()
    }

    private fun showInterstitialAd() {
        // Dismissal, a failure to show and no connection all lead to didBackActivity, so in each
        // of these outcomes the activity finishes after the ad.
        mAdManager.showInterstitial(self, object: FullScreenAdCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                didBackActivity()
            }

            override fun onAdFailedToShowFullScreenContent(error: String?) {
                super.onAdFailedToShowFullScreenContent(error)
                didBackActivity()
            }

            override fun onAdNoConnection(error: String?) {
                super.onAdNoConnection(error)
                didBackActivity()
            }
        })
    }

    internal fun startLoadingShimmer() {
        // Ten placeholder rows overlay the real adapter for one-second shimmer cycles; each call
        // builds a new skeleton and replaces the stored reference.
        val builder = RecyclerSkeletonScreen.Builder(mRecyclerView).apply {
            adapter = mImagesAdapter
            shimmer = true
            count = 10
            itemLayout = R.layout.shimmer_placeholder_item
            duration = 1_000
        }
        mSkeletonScreen = RecyclerSkeletonScreen(builder).apply { show() }

        // The skeleton takes over from the swipe-refresh spinner, so the two do not show together.
        if (mSwipeRefresh.isRefreshing) {
            mSwipeRefresh.setRefreshing(false)
        }
    }

    internal fun stopLoadingShimmer() {
        // Safe-called because the skeleton reference may not have been set.
        mSkeletonScreen?.hide()
        if (mSwipeRefresh.isRefreshing) {
            mSwipeRefresh.setRefreshing(false)
        }
    }

    /**
     * The base handling runs first, then the interstitial whose callbacks finish the activity.
     */
    override fun didBackPressed() {
        super.didBackPressed()
        showInterstitialAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpapers)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)

        initToolbar()
        // The adapter must exist before startLoadingShimmer and getWallpapers run, since both use
        // it.
        initAdapter()
        initScrollListener()
        loadBannerAd()
        initHandlingErrors()
        // Without extras no request is made and the skeleton stays visible.
        intent.extras?.let {
            mSectionName = it.getString("section_name")
            mCategoryId = it.getLong("extra_cat_id", 0)
            mSorting = it.getString("extra_sort")
            mOrdering = it.getString("extra_order")

            // The section name replaces the loading label; a missing name becomes the text "null"
            // through toString.
            supportActionBar?.setTitle(mSectionName.toString())
            getWallpapers()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ads held by the manager are released together with the activity.
        mAdManager.destroyAds()
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are passed on so the ads manager follows the activity lifecycle.
        mAdManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        mAdManager.onResume()
    }
}
