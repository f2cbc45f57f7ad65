/*
 * Searches wallpapers by keyword and shows the results page by page in a one-column grid, with a
 * banner ad and an interstitial shown on leaving. onCreate configures the views and then runs
 * getWallpapers for page 1. Each successful reply appends its images to mImagesList, which was
 * handed to the adapter. Scrolling near the end calls loadMore for the next page, while a new
 * search or a pull-to-refresh clears the list and starts again from page 1 behind a skeleton
 * placeholder. Back presses close the screen only after the interstitial callback fires, followed
 * by a 300 ms delay.
 */
package com.talmeno.backgrounds.ui.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import helpers.AdLoaderHelper
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.talmeno.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.talmeno.backgrounds.ui.views.HandlingErrorsView
import com.talmeno.backgrounds.utils.KeyboardUtils
import com.talmeno.backgrounds.utils.lottie.LottieColors
import com.talmeno.backgrounds.utils.server.retrofit.client.BaseQueries
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.client.ServerClient
import com.talmeno.backgrounds.utils.server.retrofit.handling.HandlingErrors
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPPopular
import com.garlevan.adsmanager.AdsManager
import network.NetworkChecker
import callbacks.FullScreenAdCallback
import skeleton.SkeletonScreen

class SearchActivity : BaseCompatActivity() {

    /**
     * Created in initAdapter; the skeleton builder and success both use it through this nullable
     * reference.
     */
    private var mImagesAdapter: WPImagesAdapter? = null
    private var mSkeletonScreen: SkeletonScreen? = null
    /**
     * Main-looper handler, so the delayed close in didBackActivity runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private val mBackButton: AppCompatImageButton by lazy { findViewById(R.id.backButton) }
    private val mGotoSearchContainer: FrameLayout by lazy { findViewById(R.id.gotoSearchContainer) }
    private val mSearchEditText: AppCompatEditText by lazy { findViewById(R.id.searchEditText) }
    private val mRecyclerView: RecyclerView by lazy { findViewById(R.id.recyclerView) }
    private val mSwipeRefresh: SwipeRefreshLayout by lazy { findViewById(R.id.swipeRefresh) }
    private val mEndlessLoadingView: View by lazy { findViewById(R.id.loadingEndlessView) }
    private val mErrorView: HandlingErrorsView by lazy { findViewById(R.id.errorView) }
    private val mBannerView: FrameLayout by lazy { findViewById(R.id.banner_ad_view) }

    /**
     * Accumulates rows across pages; success appends to it, and a search or refresh clears it.
     */
    private var mImagesList: ArrayList<RecyclerViewItem> = arrayListOf()
    /**
     * Sort and order never change here but are sent with every query.
     */
    private var mSorting: String = "latest"
    private var mOrdering: String = "desc"
    /**
     * Only updated when the search container is tapped, so the first load in onCreate sends the
     * initial value.
     */
    private var mKeyword: String = ""
    private var mPerPage: Int = 20
    /**
     * One-based page index: loadMore increments it, and a search or refresh resets it to 1, so two
     * loadMore calls request page 3.
     */
    private var mCurrentPage: Int = 1
    private val mAdManager: AdsManager by lazy { AdsManager.getInstance(self) }
    /**
     * Stays false until a reply sets it from hasMore, and loadMore clears it at once so that
     * repeated scroll events cannot queue duplicate page requests.
     */
    private var canLoadMore: Boolean = false
    /**
     * Tells success which indicator to hide: the endless spinner for a next page, or the skeleton
     * for a first page.
     */
    private var isFromLoadMore: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        // Error view styling comes first so a fast failure already has it, and initAdapter must
        // run before initScrollListener because the scroll listener casts the layout manager that
        // initAdapter sets.
        initHandlingErrors()
        initAdapter()
        initScrollListener()
        initListeners()
        getWallpapers()
        loadBannerAd()
    }

    override fun onResume() {
        super.onResume()
        mAdManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAdManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdManager.destroyAds()
    }

    /**
     * Closing is left to the interstitial callbacks, which end in didBackActivity.
     */
    override fun didBackPressed() {
        super.didBackPressed()
        showInterstitialAd()
    }

    private fun didBackActivity() {
        // The back dispatch, exit transition and finish run together after 300 ms.
        mHandler.postDelayed({
            this@SearchActivity.onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
            finish()
        }, 300L)
    }

    private fun initAdapter() {

        mImagesAdapter = WPImagesAdapter(mImagesList)
        mRecyclerView.layoutManager = GridLayoutManager(self, 1)
        mRecyclerView.adapter = mImagesAdapter
        startLoadingShimmer()
        // A refresh resets the page, list and isFromLoadMore, so the reply stops the skeleton
        // rather than the endless spinner.
        mSwipeRefresh.setOnRefreshListener {
            startLoadingShimmer()
            mCurrentPage = 1
            mImagesList.clear()
            isFromLoadMore = false
            getWallpapers()
        }
    }

    private fun initHandlingErrors() {
        mErrorView.setLottieAnimation(R.raw.animation_no_favorite)
        mErrorView.setLottieColors(LottieColors.getNoFavorites())
        mErrorView.setTextColor(R.color.colorWhite80)
        mErrorView.setTextFont(R.font.robotoslab_regular)
        mErrorView.setTextSize(R.dimen._14sdp)
        mErrorView.setLoopCount(1)
    }

    private fun initListeners() {
        mBackButton.setOnClickListener {
            this.didBackPressed()
        }
        mGotoSearchContainer.setOnClickListener {
            // The keyword is read only on tap, and later pages reuse it.
            mKeyword = mSearchEditText.text.toString()
            mImagesList.clear()
            // A new search starts again from the first page
            mCurrentPage = 1
            isFromLoadMore = false
            mErrorView.visibility = View.GONE
            startLoadingShimmer()
            KeyboardUtils.hideKeyboard(self)
            // The fetch is handed to AdLoaderHelper(it).perform rather than called directly.
            AdLoaderHelper(it).perform {
                this@SearchActivity.getWallpapers()
            }
        }
    }

    private fun initScrollListener() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    val linearLayoutManager: GridLayoutManager =
                        recyclerView.layoutManager as GridLayoutManager
                    val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()
                    // Loads when the last visible row is within three of the end: with 20 items, a
                    // last visible position of 17 gives 20 <= 20 and loads, while 16 gives 20 <=
                    // 19 and does not.
                    if (linearLayoutManager.itemCount <= (lastVisiblePosition + 3) && canLoadMore) {
                        loadMore()
                    }
                }
            }
        })
    }

    /**
     * Shows the bottom spinner, blocks further triggers, then requests the following page.
     */
    private fun loadMore() {
        if (mEndlessLoadingView.visibility == View.GONE) {
            mEndlessLoadingView.visibility = View.VISIBLE
        }
        canLoadMore = false
        isFromLoadMore = true
        mCurrentPage += 1
        this@SearchActivity.getWallpapers()
    }

    private fun loadBannerAd() {
        mAdManager.showBanner(
            mBannerView,
            null
        )
        AdLoaderHelper.BannerAdLoader.load(mBannerView)
    }

    /**
     * Builds the query from the current fields, so callers set the page and keyword before
     * calling.
     */
    fun getWallpapers() {
        val model = BaseQueries(
            perpage = mPerPage,
            currentPage = mCurrentPage,
            keyword = mKeyword,
            sort = mSorting,
            order = mOrdering
        )
        ServerClient.getWallpapers(
            self,
            model,
            object : ResponseResult<WPPopular, String> {
                override fun failure(message: String?) {
                    // A missing connection gets its own message, and any other failure is reported
                    // as missing data.
                    if (NetworkChecker(self).isNotConnected()) {
                        HandlingErrors.setError(mErrorView, "NoInternetError", this@SearchActivity.getString(R.string.no_network_found_txt))
                    } else {
                        HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")
                    }
                    // a failed next page takes its spinner away; a search or refresh starts again
                    mEndlessLoadingView.visibility = View.GONE
                    // canLoadMore is left false, so paging stays off until a later success sets it
                    // again, and mCurrentPage keeps its advanced value.
                    isFromLoadMore = false
                    stopLoadingShimmer()
                }

                override fun success(result: WPPopular?) {
                    val code: String? = result?.code
                    if (result != null) {
                        // A reply counts as valid only when it has neither a code nor an error.
                        if (code == null && result.error == null) {
                            if (result.images != null) {
                                canLoadMore = result.hasMore
                                // The old size is taken before addAll so that only new rows are
                                // announced: with 20 rows and 20 new ones, the range inserted is
                                // (20, 20).
                                val positionStart = mImagesList.size
                                mImagesList.addAll(result.images!!)
                                mImagesAdapter?.notifyItemRangeInserted(positionStart, mImagesList.size - positionStart)
                            } else {
                                HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")
                            }
                        } else {
                            // Server-reported code and error text go straight to the error view.
                            HandlingErrors.setError(mErrorView, result.code, result.error)
                        }
                    } else {
                        HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")
                    }
                    // Runs in every success case, including error replies, so the loading
                    // indicator is always dismissed.
                    runOnUiThread {
                        if (isFromLoadMore) {
                            if (mEndlessLoadingView.visibility == View.VISIBLE) {
                                mEndlessLoadingView.visibility = View.GONE
                            }
                        } else {
                            stopLoadingShimmer()
                        }
                    }
                }
            })
    }

    /**
     * All three callbacks lead to didBackActivity, so the screen closes whether the ad is
     * dismissed, fails to show or has no connection.
     */
    private fun showInterstitialAd() {
        mAdManager.showInterstitial(
            self,
            object : FullScreenAdCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    this@SearchActivity.didBackActivity()
                }

                override fun onAdFailedToShowFullScreenContent(error: String?) {
                    super.onAdFailedToShowFullScreenContent(error)
                    this@SearchActivity.didBackActivity()
                }

                override fun onAdNoConnection(error: String?) {
                    super.onAdNoConnection(error)
                    this@SearchActivity.didBackActivity()
                }
            }
        )
    }

    private fun startLoadingShimmer() {
        // Builds a fresh ten-row shimmer over the list on each call and replaces the previous
        // reference. It also stops the swipe spinner so that only the skeleton shows.
        val builder: SkeletonScreen.Builder = SkeletonScreen.Builder(mRecyclerView).adapter(mImagesAdapter)
            .shimmer(true).count(10)
            .duration(1000).layoutId(R.layout.shimmer_placeholder_item)
        mSkeletonScreen = builder.build()
        mSkeletonScreen?.show()
        if (mSwipeRefresh.isRefreshing) {
            mSwipeRefresh.setRefreshing(false)
        }
    }

    /**
     * Hides only the most recently built skeleton, and also stops any swipe spinner left running.
     */
    private fun stopLoadingShimmer() {
        mSkeletonScreen?.hide()
        if (mSwipeRefresh.isRefreshing) {
            mSwipeRefresh.setRefreshing(false)
        }
    }
}
