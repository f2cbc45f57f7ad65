/*
 * Home screen with three tabs (two wallpaper lists, sorted by latest and by views, and favorites)
 * and toolbar buttons for search, settings and categories. Categories are fetched from the server,
 * cached in mCategories and offered in a list dialog that opens WallpapersActivity for the chosen
 * one. A back press never leaves directly. The first one in a process may show the rating dialog,
 * and later ones show an exit sheet that tries a native ad, then an in-app ad, then a banner.
 * AdsManager follows the activity's pause, resume and destroy.
 */
package com.talmeno.backgrounds.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.easyappsofficial.inapp.view.InAppNativeAdView
import com.garlevan.adsmanager.AdsManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.adapters.TabItem
import com.talmeno.backgrounds.ui.adapters.TabPagerAdapter
import com.talmeno.backgrounds.ui.dialogs.AppRatingDialog
import com.talmeno.backgrounds.ui.dialogs.ConfirmAlertDialog
import com.talmeno.backgrounds.ui.fragments.FavoritesFragment
import com.talmeno.backgrounds.ui.fragments.TabWallpaperFragment
import com.talmeno.backgrounds.ui.views.CenteredToolbar
import com.talmeno.backgrounds.utils.prefs.AppPreferences
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.client.ServerClient
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPCategories
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPCategory
import helpers.AdLoaderHelper
import helpers.ToolbarHelper
import network.NetworkChecker
import toasts.ToastHelper
import java.util.concurrent.atomic.AtomicReference

class MainActivity : BaseCompatActivity() {

    companion object {
        val mHandler = Handler(Looper.getMainLooper())

        // the rating dialog is offered on the first back of a run only
        private var isRatingAsked = false
    }

    private val mToolbar by lazy { findViewById<CenteredToolbar>(R.id.toolbar) }
    private val mTabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
    private val mViewPager by lazy { findViewById<ViewPager2>(R.id.viewPager) }
    private val mSearchButton by lazy { findViewById<ImageButton>(R.id.search_button) }
    private val mCategoriesButton by lazy { findViewById<ImageButton>(R.id.categories_button) }
    private val mSettingsButton by lazy { findViewById<ImageButton>(R.id.settings_button) }
    private val mAdManager by lazy { AdsManager.getInstance(self) }
    private var mCategories: List<WPCategory> = emptyList()

    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        ToolbarHelper.styleView(self, mToolbar)
    }

    private fun initTabs() {
        // Both wallpaper tabs ask for 20 items per page in descending order; only the sorting
        // differs.
        val tabItems = arrayListOf(
            TabItem(android.R.drawable.ic_menu_recent_history, TabWallpaperFragment.newInstance(
                bundleOf("sorting_extra" to "latest", "ordering_extra" to "desc", "perpage_extra" to 20)
            )),
            TabItem(android.R.drawable.ic_menu_view, TabWallpaperFragment.newInstance(
                bundleOf("sorting_extra" to "views", "ordering_extra" to "desc", "perpage_extra" to 20)
            )),
            TabItem(R.drawable.ic_fav, FavoritesFragment()),
        )
        mViewPager.adapter = TabPagerAdapter(this, tabItems)
        // With three tabs the limit is 3, so every page stays created while swiping.
        mViewPager.offscreenPageLimit = tabItems.size
        // Tab icons come from tabItems by position, so their order must match the adapter's pages.
        TabLayoutMediator(mTabLayout, mViewPager) { tab, position ->
            tab.setIcon(tabItems[position].icon)
        }.attach()
    }

    /**
     * Each button's action runs through the perform method of an AdLoaderHelper built on the
     * tapped view.
     */
    private fun initListeners() {
        mSearchButton.setOnClickListener {
            AdLoaderHelper(it).perform { startActivity(Intent(self, SearchActivity::class.java)) }
        }
        mSettingsButton.setOnClickListener {
            AdLoaderHelper(it).perform { startActivity(Intent(self, SettingsActivity::class.java)) }
        }
        mCategoriesButton.setOnClickListener {
            AdLoaderHelper(it).perform { showCategories() }
        }
    }

    private fun showCategories() {
        // Only a non-empty reply is cached, so an empty list fetches again on each tap.
        if (mCategories.isNotEmpty()) {
            showCategoriesDialog()
            return
        }
        // Naming the `result` argument lets the other parameters of getCategories keep their
        // defaults.
        ServerClient.getCategories(self, result = object : ResponseResult<WPCategories, String?> {
            override fun success(data: WPCategories?) = runOnUiThread {
                val categories = data?.categories
                // A reply with an error or no categories caches nothing and shows the server's
                // error, or a generic message when there is none.
                if (data?.error == null && !categories.isNullOrEmpty()) {
                    mCategories = categories
                    showCategoriesDialog()
                } else {
                    ToastHelper.makeNotice(self, data?.error ?: getString(R.string.no_categories_found)).show()
                }
            }

            override fun failure(error: String?) = runOnUiThread {
                // On failure, the toast says there is no network when offline, and shows the error
                // text otherwise.
                val offline = NetworkChecker(self).isNotConnected()
                ToastHelper.makeNotice(self, if (offline) getString(R.string.no_network_found_txt) else error.toString()).show()
            }
        })
    }

    private fun showCategoriesDialog() {
        val names = mCategories.map { it.name.toString() }.toTypedArray()
        ConfirmAlertDialog(self)
            .addTitle(getString(R.string.categories_label))
            .setItems(names) { dialog, which ->
                dialog.dismiss()
                // `which` indexes names, which are built from mCategories in the same order, so it
                // picks the matching category.
                openCategory(mCategories[which])
            }
            .build()
            .show()
    }

    private fun openCategory(category: WPCategory) {
        // The extras name the category and ask for newest first.
        val intent = Intent(self, WallpapersActivity::class.java).apply {
            putExtra("section_name", category.name)
            putExtra("extra_cat_id", category.id)
            putExtra("extra_sort", "latest")
            putExtra("extra_order", "desc")
        }
        startActivity(intent)
    }

    private fun showRatingDialog() {
        // The AtomicReference is handed to the listener before the dialog is stored in it, so the
        // listener can reach the dialog once it exists.
        val appRatingDialog = AtomicReference<AppRatingDialog?>()
        appRatingDialog.set(AppRatingDialog(self, RatingDialogChoiceListener(appRatingDialog, this)))
        appRatingDialog.get()?.show()
    }

    private fun exitApplicationDialog() {
        val dialog = BottomSheetDialog(self, R.style.BottomSheetDialog)
        val view: View = LayoutInflater.from(self).inflate(R.layout.exit_app_dialog, null)
        val nativeAdView: FrameLayout = view.findViewById(R.id.native_ad_view)
        val inAppNativeAdView: InAppNativeAdView = view.findViewById(R.id.in_app_native_ad_view)
        val bannerView: FrameLayout = view.findViewById(R.id.banner_ad_view)
        val loadingIndicatorView: View = view.findViewById(R.id.ad_loading_view)
        val descriptionTextView: TextView = view.findViewById(R.id.in_app_description)
        dialog.setContentView(view)

        // native ad first, else the in-app ad, else the banner
        val loadBannerAd = Runnable {
            mAdManager.showBanner(
                bannerView,
                ExitDialogBannerAdListener(
                    inAppNativeAdView, loadingIndicatorView, bannerView, nativeAdView, descriptionTextView
                )
            )
        }
        // Each fallback step is given to the listener of the step before it: the native listener
        // gets loadInAppNative, which gets loadBannerAd.
        val loadInAppNative = LoadInAppNativeRunnable(
            inAppNativeAdView, nativeAdView, bannerView, loadingIndicatorView, descriptionTextView, loadBannerAd
        )
        val exit = ExitDialogExitAction(dialog, this)
        val cancel = ExitDialogCancelAction(dialog)
        val rate = ExitDialogRateAction(dialog, this)
        view.findViewById<Button>(R.id.exit_button).setOnClickListener { exit() }
        view.findViewById<Button>(R.id.cancel_button).setOnClickListener { cancel() }
        view.findViewById<Button>(R.id.rate_button).setOnClickListener { rate() }

        mAdManager.showNative(
            nativeAdView,
            ExitDialogNativeAdListener(
                nativeAdView, inAppNativeAdView, loadingIndicatorView, bannerView, loadInAppNative
            )
        )
        // The sheet shows without waiting for the native ad load.
        dialog.show()
    }

    /**
     * Example: the first back press in a process with never-ask off shows the rating dialog. Every
     * later back press, and any back press once never-ask is saved, shows the exit sheet.
     */
    override fun didBackPressed() {
        // stays on this screen: the dialogs decide whether to leave
        if (!isRatingAsked && !AppPreferences.getInstance().isExitAppNeverAskAgain) {
            // The flag lives in the companion, so it holds across new MainActivity instances in
            // the same process.
            isRatingAsked = true
            showRatingDialog()
        } else {
            exitApplicationDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initToolbar()
        initTabs()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ads are released when the activity is destroyed, and paused and resumed with it below.
        mAdManager.destroyAds()
    }

    override fun onPause() {
        super.onPause()
        mAdManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        mAdManager.onResume()
    }
}
