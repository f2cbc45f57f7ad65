/*
 * Shows one publisher's wallpapers in a three-column grid under a full-width header, loading
 * further pages as the user scrolls. onCreate reads the publisher name and id from the intent
 * extras, puts a header item in the list and calls getWallpapers. Each response appends to the
 * shared mImagesList and tells the adapter which range was inserted. The fields mCurrentPage,
 * canLoadMore and isFromLoadMore are shared by the scroll listener, pull-to-refresh, the error
 * view's retry and the response callback, and they decide whether the shimmer skeleton or the
 * bottom spinner is hidden when a response arrives. Back navigation first asks for an interstitial
 * ad and leaves only once that ad is dismissed, fails to show or reports no connection.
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
import com.talmeno.backgrounds.ui.adapters.popular.HeaderView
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
import skeleton.SkeletonScreen

class UploaderActivity : BaseCompatActivity() {

    private val mHandler = Handler(Looper.getMainLooper())
    private val mToolbar by lazy {
        findViewById<CenteredToolbar>(R.id.toolbar)
    }

    private val mEndlessLoadingView by lazy {
        findViewById<View>(R.id.loadingEndlessView)
    }

    private val mRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView)
    }

    private val mSwipeRefresh by lazy {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
    }

    private val mErrorView by lazy { findViewById<HandlingErrorsView>(R.id.errorView) }
    private val mBannerView by lazy { findViewById<FrameLayout>(R.id.banner_ad_view) }
    /**
     * Backing list for the adapter; once extras are present, index 0 is the HeaderView, which the
     * span lookup in initAdapter relies on.
     */
    private var mImagesList = ArrayList<RecyclerViewItem>()
    private var mImagesAdapter: WPImagesAdapter? = null
    private var mSorting = "date"
    private var mOrdering = "desc"
    private var mPerPage = 20
    /**
     * One-based page index sent with each request; refresh resets it to 1 and loadMore increments
     * it.
     */
    private var mCurrentPage = 1
    private var mPublisherName: String? = null
    private var mPublisherId: Long = 0
    private var mSkeletonScreen: SkeletonScreen? = null
    /**
     * Copied from the response's hasMore and cleared before each next-page request, so further
     * scroll events cannot request the same page again while it is loading.
     */
    private var canLoadMore = false
    /**
     * Tells the success callback whether to hide the bottom spinner (true) or the shimmer skeleton
     * (false).
     */
    private var isFromLoadMore = false
    private var categoryName: String? = null
    private val mAdManager by lazy { AdsManager.getInstance(self) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uploader)
        overridePendingTransition(R.anim.trans_up_in, R.anim.trans_up_out)
        initToolbar()
        initAdapter()
        initScrollListener()
        initHandlingErrors()
        loadBannerAd()

        // Without extras no header is added and nothing is fetched, so the shimmer started in
        // initAdapter stays on screen.
        intent.extras?.let { bundle ->
            mPublisherName = bundle.getString("wp_publisher_name")
            mPublisherId = bundle.getLong("wp_publisher_id")
            // A missing name still yields a header, because toString on a null String? gives the
            // text "null".
            mImagesList.add(HeaderView(mPublisherName.toString()))
            getWallpapers()
        }
    }

    override fun onPause() {
        super.onPause()
        mAdManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        mAdManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdManager.destroyAds()
    }

    override fun didBackPressed() {
        super.didBackPressed()
        // Leaving is delegated to the ad callback, which runs didBackActivity in each of its three
        // outcomes.
        showInterstitialAd()
    }

    private fun didBackActivity() {
        // Back dispatch, the exit transition and finish run together on the main thread 300 ms
        // later.
        mHandler.postDelayed({
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.trans_down_in, R.anim.trans_down_out)
            finish()
        }, 300L)
    }

    private fun showInterstitialAd() {
        mAdManager.showInterstitial(self, object : FullScreenAdCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                didBackActivity()
            }

            override fun onAdFailedToShowFullScreenContent(error: String?) {
                super.onAdFailedToShowFullScreenContent(error)
                didBackActivity()
            }

            override fun onAdNoConnection(message: String?) {
                super.onAdNoConnection(message)
                didBackActivity()
            }
        })
    }

    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_return_arrow)
            ToolbarHelper.setup(self, mToolbar)
        }
    }

    private fun loadBannerAd() {
        mAdManager.showBanner(mBannerView, null)
        AdLoaderHelper.BannerAdLoader.load(mBannerView)
    }

    private fun initAdapter() {
        mImagesAdapter = WPImagesAdapter(mImagesList)
        // With 3 spans and the lookup below, position 0 fills a whole row and every image takes
        // one span, so images sit three to a row.
        val manager = GridLayoutManager(self, 3)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The header takes the whole row
            override fun getSpanSize(position: Int): Int = if (position == 0) 3 else 1
        }
        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = mImagesAdapter
        startLoadingShimmer()
        // On refresh only the header is kept, and page 1 is appended after it once it arrives.
        mSwipeRefresh.setOnRefreshListener {
            startLoadingShimmer()
            mCurrentPage = 1
            mImagesList.retainAll { it is HeaderView }
            isFromLoadMore = false
            getWallpapers()
        }
    }

    private fun initScrollListener() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
                    val pastVisibleItem = gridLayoutManager.findLastVisibleItemPosition()

                    // Fires when the last visible position is within 3 of the end; e.g. 23 items
                    // with position 20 visible gives 23 <= 23, so the next page loads if
                    // canLoadMore allows.
                    if (gridLayoutManager.itemCount <= (pastVisibleItem + 3)) {
                        if (canLoadMore) {
                            loadMore()
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    private fun loadMore() {
        runOnUiThread {
            mEndlessLoadingView?.run {
                if (visibility == View.GONE) visibility = View.VISIBLE
            }
        }

        // These flags are set before the request so that the response handler sees the load-more
        // state and the next page number.
        canLoadMore = false
        isFromLoadMore = true
        mCurrentPage += 1
        getWallpapers()
    }

    private fun initHandlingErrors() {
        mErrorView.setLottieAnimation(R.raw.animation_empty_data)
        mErrorView.setLottieColors(LottieColors.getNoFavorites())
        mErrorView.setTextColor(R.color.colorWhite80)
        mErrorView.setTextFont(R.font.robotoslab_regular)
        mErrorView.setTextSize(R.dimen._14sdp)
        mErrorView.setLoopCount(-1)
        // Retry reuses mCurrentPage, so after a failed next page it requests that same page again
        // and appends it.
        mErrorView.setOnTryAgainListener {
            AdLoaderHelper(it).perform {
                mErrorView.visibility = View.GONE
                startLoadingShimmer()
                getWallpapers()
            }
        }
    }

    private fun getWallpapers() {
        ServerClient.getWpsByPublisher(self, mPublisherId, BaseQueries(mPerPage, mCurrentPage,
            sort = mSorting, order = mOrdering), object :
            ResponseResult<WPPopular, String> {
            // Every null or error-carrying result goes to the error view; the spinner or shimmer
            // is still hidden afterwards in every branch.
            override fun success(result: WPPopular?) {
                if (result != null) {
                    if (result.code == null && result.error == null) {
                        if (result.images != null) {
                            canLoadMore = result.hasMore
                            // Example: a header plus 20 images gives size 21; adding 20 more
                            // notifies an insert at 21 with a count of 20.
                            val positionStart = mImagesList.size
                            mImagesList.addAll(result.images!!)
                            mImagesAdapter?.run { notifyItemRangeInserted(positionStart, mImagesList.size - positionStart) }
                        } else HandlingErrors.setError(mErrorView, "FetchImagesError",
                            "Data not found")
                    } else HandlingErrors.setError(mErrorView, result.code, result.error)
                } else HandlingErrors.setError(mErrorView, "FetchImagesError",
                    "Data not found")
                // isFromLoadMore is not reset here; only refresh and failure set it back to false.
                runOnUiThread {
                    if (isFromLoadMore) mEndlessLoadingView?.run {
                        if (visibility == View.VISIBLE) visibility = View.GONE
                    }
                    else stopLoadingShimmer()
                }
            }

            override fun failure(error: String?) {
                // Failures are split into no-connection and a generic fetch error, so the error
                // view can show the network message.
                val noNetwork = NetworkChecker(self).isNotConnected()
                if (noNetwork) {
                    HandlingErrors.setError(mErrorView, "NoInternetError",
                        getString(R.string.no_network_found_txt))
                } else
                    HandlingErrors.setError(mErrorView, "FetchImagesError",
                        "Data not found")
                // a failed next page takes its spinner away; Try again loads that page into the list
                mEndlessLoadingView?.visibility = View.GONE
                // Cleared so that a successful retry hides the shimmer started by the retry
                // listener instead of looking for the spinner.
                isFromLoadMore = false
                stopLoadingShimmer()
            }
        })
    }

    /**
     * Builds a new skeleton over the recycler view each time, showing 10 shimmering placeholder
     * items with the real adapter behind them. The skeleton is kept so stopLoadingShimmer hides
     * the most recent one, and any pull-to-refresh indicator is stopped because the skeleton takes
     * its place.
     */
    internal fun startLoadingShimmer() {
        SkeletonScreen.Builder(mRecyclerView).run {
            adapter = mImagesAdapter
            shimmer = true
            count = 10
            itemLayout = R.layout.shimmer_placeholder_item
            duration = 1000
            SkeletonScreen(this)
        }.also {
            it.show()
            mSkeletonScreen = it
            if (mSwipeRefresh.isRefreshing) mSwipeRefresh.isRefreshing = false
        }
    }

    /**
     * Does nothing to the skeleton if none has been created yet, and also stops the
     * pull-to-refresh indicator.
     */
    private fun stopLoadingShimmer() {
        mSkeletonScreen?.hide()
        if (mSwipeRefresh.isRefreshing) mSwipeRefresh.isRefreshing = false
    }
}
