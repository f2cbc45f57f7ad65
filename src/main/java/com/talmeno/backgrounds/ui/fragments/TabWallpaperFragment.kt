/*
 * Shows a paged, single-column list of wallpapers fetched from the server, using sort, order, page
 * and page size taken from the fragment's arguments. After the view is created, the fragment reads
 * its arguments, sets up the error view, adapter and scroll listener, then requests a page. Each
 * successful response appends images to the shared mImagesList and tells the adapter which range
 * was inserted. Scrolling near the end calls loadMore, which moves to the next page and marks the
 * request so its response hides the bottom spinner instead of the skeleton. Swipe-to-refresh and
 * the error view's try-again both show the skeleton and request again.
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

import network.NetworkChecker

import helpers.AdLoaderHelper

import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.talmeno.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.talmeno.backgrounds.ui.views.HandlingErrorsView
import com.talmeno.backgrounds.utils.lottie.LottieColors
import com.talmeno.backgrounds.utils.server.retrofit.client.BaseQueries
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.client.ServerClient
import com.talmeno.backgrounds.utils.server.retrofit.handling.HandlingErrors
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPPopular

import skeleton.SkeletonScreen

class TabWallpaperFragment : Fragment() {

    private var mSwipeRefresh: SwipeRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSkeletonScreen: SkeletonScreen? = null

    /**
     * Backing list handed to the adapter; pages are appended, so a response's new items start at
     * the list's previous size.
     */
    var mImagesList = ArrayList<RecyclerViewItem>()
    var mImagesAdapter: WPImagesAdapter? = null

    var mEndlessLoadingView: View? = null
    var mErrorView: HandlingErrorsView? = null

    /**
     * These defaults apply only when the fragment has no arguments; parseArguments overwrites
     * them.
     */
    private var mSorting = "latest"
    private var mOrdering = "desc"
    private var mCurrentPage = 1
    private var mPerPage = 20

    /**
     * Stays false until a response reports hasMore, so scrolling before the first page arrives
     * requests nothing; loadMore clears it again so only one next-page request is in flight.
     */
    private var canLoadMore = false
    /**
     * Decides which loading indicator the success path removes: the bottom spinner for a next
     * page, the skeleton otherwise.
     */
    private var isFromLoadMore = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_tab_items, container, false)
        mSwipeRefresh = rootView.findViewById(R.id.swipeRefresh)
        mRecyclerView = rootView.findViewById(R.id.recyclerView)
        mErrorView = rootView.findViewById(R.id.errorView)
        mEndlessLoadingView = rootView.findViewById(R.id.loadingEndlessView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read before getWallpapers so the first request uses the passed sort,
        // order and page, and initAdapter must set the GridLayoutManager that onScrolled casts to.
        parseArguments()
        initHandlingErrors()
        initAdapter()
        initScrollListener()
        getWallpapers()
    }

    fun getWallpapers() {
        ServerClient.getWallpapers(requireContext(),
            BaseQueries(mPerPage, mCurrentPage, sort = mSorting, order = mOrdering),
            object : ResponseResult<WPPopular, String> {
                override fun success(response: WPPopular?) {
                    // A null response also passes this check and then reaches the "Data not found"
                    // branch, because its images are null too.
                    if (response?.code == null && response?.error == null) {
                        if (response?.images != null) {
                            canLoadMore = response.hasMore
                            // Example: with 20 items shown and a 20-image page, positionStart is
                            // 20 and 20 inserted items are reported.
                            val positionStart = mImagesList.size
                            mImagesList.addAll(response.images!!)
                            mImagesAdapter?.notifyItemRangeInserted(positionStart, mImagesList.size - positionStart)
                        } else {
                            HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")
                        }
                    } else {
                        HandlingErrors.setError(mErrorView, response?.code, response?.error)
                    }
                    // The indicator update is posted to the main looper through the shared
                    // handler.
                    runOnUiThread {
                        if (isFromLoadMore) {
                            if (mEndlessLoadingView?.visibility == View.VISIBLE) {
                                mEndlessLoadingView?.visibility = View.GONE
                            }
                        } else {
                            stopLoadingShimmer()
                        }
                    }
                }

                override fun failure(error: String?) {
                    // the user may have left the screen meanwhile
                    val networkChecker = NetworkChecker(context ?: return)
                    if (networkChecker.isNotConnected()) {
                        HandlingErrors.setError(mErrorView, "NoInternetError", getString(R.string.no_network_found_txt))
                    } else {
                        HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")
                    }

                    // a failed next page takes its spinner away; Try again loads that page into the list
                    mEndlessLoadingView?.visibility = View.GONE
                    isFromLoadMore = false
                    stopLoadingShimmer()
                }

            })
    }

    private fun initAdapter() {
        mImagesAdapter = WPImagesAdapter(mImagesList)
        // Span count 1 gives one column.
        mRecyclerView?.layoutManager = GridLayoutManager(requireContext(), 1)
        mRecyclerView?.adapter = mImagesAdapter
        startLoadingShimmer()
        mSwipeRefresh?.setOnRefreshListener {
            // The list is emptied and the page reset before the request, so the refreshed response
            // is inserted from position 0.
            startLoadingShimmer()
            mCurrentPage = 1
            mImagesList.clear()
            isFromLoadMore = false
            getWallpapers()
        }
    }

    private fun initHandlingErrors() {
        mErrorView?.setLottieAnimation(R.raw.animation_no_favorite)
        mErrorView?.setLottieColors(LottieColors.getNoSearch())
        mErrorView?.setTextColor(R.color.colorWhite80)
        mErrorView?.setTextFont(R.font.robotoslab_regular)
        mErrorView?.setTextSize(R.dimen._14sdp)
        mErrorView?.setLoopCount(-1)
        // Try again reuses the current mCurrentPage, so after a failed next page the same page is
        // requested; failure has reset isFromLoadMore, so the success path hides the skeleton.
        mErrorView?.setOnTryAgainListener {
            // The reload runs only inside the callback given to AdLoaderHelper.perform.
            AdLoaderHelper(it).perform {
                mErrorView?.visibility = View.GONE
                startLoadingShimmer()
                getWallpapers()
            }
        }
    }

    private fun initScrollListener() {
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    val layoutManager = recyclerView.getLayoutManager() as GridLayoutManager
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount

                    // Load the next page once the end of the list is within three items
                    if (totalItemCount <= lastVisibleItem + 3) {
                        if (canLoadMore) {
                            loadMore()
                        }
                    }
                }
            }
        })
    }

    private fun loadMore() {
        if (mEndlessLoadingView?.visibility == View.GONE) {
            mEndlessLoadingView?.visibility = View.VISIBLE
        }

        canLoadMore = false
        isFromLoadMore = true
        // The page number advances before the request, so getWallpapers sends the next page.
        mCurrentPage++
        getWallpapers()
    }

    private fun parseArguments() {
        arguments?.let {
            // Keys newInstance callers are expected to set; missing keys fall back to the same
            // defaults as the fields.
            mSorting = it.getString("sorting_extra", "latest")
            mOrdering = it.getString("ordering_extra", "desc")
            mPerPage = it.getInt("perpage_extra", 20)
            mCurrentPage = it.getInt("page_extra", 1)
        }
    }

    fun startLoadingShimmer() {
        // Builds a fresh skeleton of 10 shimmering placeholder rows over the list; keeping it in
        // mSkeletonScreen lets stopLoadingShimmer hide the most recent one.
        val builder = SkeletonScreen.Builder(mRecyclerView)
        builder.adapter = mImagesAdapter
        builder.shimmer = true
        builder.count = 10
        builder.itemLayout = R.layout.shimmer_placeholder_item
        builder.duration = 1000
        val skeletonScreen = SkeletonScreen(builder)
        skeletonScreen.show()
        mSkeletonScreen = skeletonScreen

        // The pull-to-refresh spinner is cleared so that only the skeleton shows loading.
        if (mSwipeRefresh?.isRefreshing == true) {
            mSwipeRefresh?.isRefreshing = false
        }
    }

    fun stopLoadingShimmer() {
        mSkeletonScreen?.hide()
        if (mSwipeRefresh?.isRefreshing == true) {
            mSwipeRefresh?.isRefreshing = false
        }
    }

    companion object {
        /**
         * One handler bound to the main looper, shared by every instance of the fragment.
         */
        private val mHandler = Handler(Looper.getMainLooper())

        fun newInstance(args: Bundle): TabWallpaperFragment {
            return TabWallpaperFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Posts the runnable to the main thread, where it runs after the current message finishes.
     */
    fun runOnUiThread(runnable: Runnable) {
        mHandler.post(runnable)
    }
}
