/*
 * Shows one wallpaper handed over in the intent extras, loads it with Glide into the main image
 * view, and only once the bitmap is ready fills the view, download and type labels. Once loaded,
 * it also sends a views event, checks the favorite state and starts the size, resolution and
 * publisher lookups. mImages is the shared state behind loading, downloading, setting as wallpaper
 * and reporting, while mUploaderId and mUploaderName are filled by the publisher lookup and read
 * by goToPublisher. onCreate registers the database, storage and wallpaper helpers before reading
 * extras, because the load callbacks use them. Clicks on the action containers go through
 * AdLoaderHelper, and leaving the screen first shows an interstitial ad, then finishes after a
 * short delay.
 */
package com.talmeno.backgrounds.ui.activities

import android.Manifest
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.InputFilter
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import uihelpers.StatusBarHelper
import helpers.ToolbarHelper

import helpers.AdLoaderHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.enums.SetWallpaperMode
import com.talmeno.backgrounds.ui.enums.WPStatsIncrementType
import com.talmeno.backgrounds.ui.enums.WPStatsItemType
import com.talmeno.backgrounds.ui.views.CenteredToolbar
import com.talmeno.backgrounds.utils.KeyboardUtils
import com.talmeno.backgrounds.utils.Utils
import com.talmeno.backgrounds.utils.WallpaperUtil
import com.talmeno.backgrounds.utils.database.DatabaseHelper
import com.talmeno.backgrounds.utils.receiver.EventBroadcast
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.client.ServerClient
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPPublisher
import com.talmeno.backgrounds.utils.storage.StorageUtil

import com.garlevan.adsmanager.AdsManager

import toasts.ToastHelper

import progress.LoadingDrawable

import callbacks.FullScreenAdCallback

import java.util.Locale
import java.util.UUID

/**
 * Implements View.OnClickListener so a single onClick serves the favorite button, the four action
 * containers, the uploader row and the report link.
 */
class WallpaperDetailsActivity : BaseCompatActivity(), View.OnClickListener {
    /**
     * Null until initExtras reads the parcelable extra; every loading, download, report and
     * favorite path checks it before acting.
     */
    internal var mImages: WPImages? = null
    private var mCategoryName: String? = null
    private var mUploaderName: String? = null
    private var mWallpaperIndex = 0
    /**
     * Starts at -1 so goToPublisher treats the publisher as not yet known until a successful
     * lookup stores a positive id.
     */
    private var mUploaderId: Long = -1
    internal var mEventBroadcastSender: EventBroadcast.Sender? = null
    internal var databaseHelper: DatabaseHelper? = null

    private var wallpaperUtil: WallpaperUtil? = null
    private var mStorageUtil: StorageUtil? = null

    /**
     * Bound to the main looper so the delayed load and delayed finish run on the UI thread;
     * onDestroy clears all its pending callbacks.
     */
    internal val mHandler = Handler(Looper.getMainLooper())
    internal var isExpandedBottomOptions = false

    /**
     * Collapse target for the info panel; collapseView hides the panel only when the animated
     * value reaches 0, so this must stay 0 for that check to fire.
     */
    private var minHeight = 0
    /**
     * Expand target for the info panel, written straight into layoutParams.height, so it is a
     * height in pixels.
     */
    private var maxHeight = 363

    private val mToolbar by lazy { findViewById<CenteredToolbar>(R.id.toolbar) }

    private val mLoadingProgressBar by lazy { findViewById<ProgressBar>(R.id.loading_progress_bar) }
    private val mImageView by lazy { findViewById<ImageView>(R.id.iv_detail_wallpaper) }
    private val mViewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    internal val mAddFavoriteFabButton by lazy { findViewById<FloatingActionButton>(R.id.favorite_fab) }

    internal val mSetAsWpContainer by lazy { findViewById<LinearLayout>(R.id.set_as_container)
    }
    internal val mDownloadWpContainer by lazy {
        findViewById<LinearLayout>(R.id.download_container)
    }
    internal val mShareWpContainer by lazy {
        findViewById<LinearLayout>(R.id.share_container)
    }
    internal val mMoreContainer by lazy {
        findViewById<LinearLayout>(R.id.more_container)
    }
    private val mWpDownloadsTextView by lazy {
        findViewById<TextView>(R.id.tv_wallpaper_downloads_count)
    }
    private val mWpViewsTextView by lazy {
        findViewById<TextView>(R.id.tv_wallpaper_views_count)
    }
    internal val mWpSizeTextView by lazy { findViewById<TextView>(R.id.tv_wallpaper_size) }
    private val mWpTypeTextView by lazy {
        findViewById<TextView>(R.id.tv_wallpaper_type)
    }
    internal val mWpResolutionTextView by lazy {
        findViewById<TextView>(R.id.tv_wallpaper_resolution)
    }
    internal val mReportTextView by lazy { findViewById<TextView>(R.id.report_textview) }
    private val mMoreTextView by lazy { findViewById<TextView>(R.id.more_textview) }
    private val mInfoDetailsView by lazy { findViewById<LinearLayout>(R.id.info_details_view) }
    internal val mUploaderContainer by lazy { findViewById<LinearLayout>(R.id.uploader_container)
    }

    private val mWpInfoContainer by lazy { findViewById<LinearLayout>(R.id.wp_info_container) }
    private val mButtonsContainer by lazy { findViewById<LinearLayout>(R.id.buttons_container) }

    private val mBannerView by lazy { findViewById<FrameLayout>(R.id.banner_ad_view) }

    /**
     * Created lazily from the activity context; the banner, interstitial and lifecycle forwarding
     * all share this one instance.
     */
    private val mAdManager by lazy { AdsManager.getInstance(getSelf()) }

    /**
     * Counts taps on the image; it never resets on a timer, so any two taps, however far apart,
     * toggle the panel.
     */
    private var mImageViewDoubleTap = 0
    private var mImageViewVisible = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the lazy findViewById fields are first read, and
        // initToolbar is the first to read one.
        setContentView(R.layout.activity_wp_details)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        StatusBarHelper.setup(getSelf(), window.decorView)
        initToolbar()
        // Must run before initExtras because the delayed load and the favorite check dereference
        // databaseHelper with !!.
        initRegister()
        initListeners()
        initExtras()
        loadBannerAd()
    }

    /**
     * Init Main Toolbar
     */
    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
        supportActionBar?.setTitle("")
        ToolbarHelper.setup(getSelf(), mToolbar)
        // Back arrow goes through onBackPressed, which leads to the interstitial and the delayed
        // finish.
        mToolbar?.setNavigationOnClickListener { onBackPressed() }
    }

    private fun loadBannerAd() {
        // The banner is handed to both the ads manager and AdLoaderHelper on the same container
        // view.
        mAdManager.showBanner(mBannerView, null)
        AdLoaderHelper.BannerAdLoader.load(mBannerView)
    }

    /**
     * Sets a maximum length on an EditText while keeping its other input filters, for example
     * filters [A, LengthFilter(10)] with max 30 become [A, LengthFilter(30)] in the same slot. If
     * no length filter is present, a copy one element longer is made and the new filter placed
     * last, so [A] becomes [A, LengthFilter(30)].
     */
    fun setMaxLength(editText: EditText, max: Int) {
        val filters: Array<InputFilter>? = editText.filters
        val maxLengthFilter: InputFilter.LengthFilter = InputFilter.LengthFilter(max)

        if (filters != null) {
            var hasMaxLengthFilter: Boolean = false
            for (i in 0 until filters.size) {
                if (filters[i] is InputFilter.LengthFilter) {
                    filters[i] = maxLengthFilter
                    hasMaxLengthFilter = true
                    break
                }
            }
            if (!hasMaxLengthFilter) {
                val newFilters = filters.copyOf(filters.size + 1)
                newFilters[newFilters.lastIndex] = maxLengthFilter
                editText.filters = newFilters
            }
        } else {
            // With no filter array at all, the length filter becomes the only one.
            editText.filters = arrayOf(maxLengthFilter)
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 is the one requestStoragePermission uses; only the first grant result is
        // read, and a denial does nothing.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, proceed with downloading
                downloadWallpaper()
            }
        }
    }

    private fun filterSubject(vararg text: String): String {
        for (s in text) {
            if (s == "Other") return text[1]
        }
        return text[0]
    }

    /**
     * Init Global register services
     */
    private fun initRegister() {
        // Each helper is fetched through getInstance, so these fields only hold references and are
        // set once per activity.
        mEventBroadcastSender = EventBroadcast(getSelf()).Sender()
        wallpaperUtil = WallpaperUtil.getInstance(getSelf())
        mStorageUtil = StorageUtil.getInstance(getSelf())
        databaseHelper = DatabaseHelper.getInstance(getSelf())
    }

    /**
     * Init Click Listener Events
     */
     private fun initListeners() {
        mAddFavoriteFabButton?.setOnClickListener(this)

        // Every second tap on the image toggles the details panel and the action bar
        mImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mImageViewDoubleTap += 1;
                // Visibility is re-read on every tap, so the toggle follows the panel's real state
                // even if something else changed it.
                mImageViewVisible = mInfoDetailsView.visibility != View.GONE;
                if (mImageViewDoubleTap == 2) {

                    if (mImageViewVisible) {
                        mInfoDetailsView.visibility = View.GONE
                        supportActionBar?.hide()
                    } else {
                        mInfoDetailsView.visibility = View.VISIBLE
                        supportActionBar?.show()
                    }
                    // Reset after the toggle so the next pair of taps starts counting from zero
                    // again.
                    mImageViewDoubleTap = 0
                }

            }
        })



        mSetAsWpContainer?.setOnClickListener(this)
        mDownloadWpContainer?.setOnClickListener(this)
        mShareWpContainer?.setOnClickListener(this)
        mMoreContainer?.setOnClickListener(this)
        mUploaderContainer?.setOnClickListener(this)
        mReportTextView?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Every registered view takes this path; which action runs is decided by
        // WallpaperDetailsClickAction from the clicked view and this activity.
        AdLoaderHelper(v).perform(WallpaperDetailsClickAction(v, this))
    }

    /**
     * Waits 300 ms, then goes back, replaces the exit transition with a slide out to the right,
     * and finishes; onDestroy drops the callback if the activity is already gone.
     */
    private fun didBackActivity() {
        mHandler.postDelayed({
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
            finish()
        }, 300)
    }

    /**
     * Runs the base back handling first, then shows the interstitial; the screen closes only from
     * the ad callbacks below.
     */
    override fun didBackPressed() {
        super.didBackPressed()
        showInterstitialAd()
    }

    private fun showInterstitialAd() {
        // Dismissed, failed to show and no connection all lead to didBackActivity, so leaving does
        // not depend on the ad actually appearing.
        mAdManager.showInterstitial(
            getSelf(),
            object : FullScreenAdCallback() {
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
            }
        )
    }

    private fun sendWPEvent(type: WPStatsIncrementType, itemId: Long) {
        // The item type is always WALLPAPER; only the increment type and id vary, and the reply
        // goes to WPEventSendResult.
        ServerClient.sendWpEvent(this, WPStatsItemType.WALLPAPER, type, itemId, WPEventSendResult())
    }

    /**
     * Main App Extras
     */
    private fun initExtras() {
        // Underlines the whole report label by spanning from 0 to its full length.
        val content = mReportTextView!!.text
        val spannableString = SpannableString(content)
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        mReportTextView?.text = spannableString
        val extras = intent.extras
        if (extras != null) {
            // getInt returns 0 when the key is missing.
            mWallpaperIndex = extras.getInt("image_position")
            // From Android 13 the typed getParcelable overload is used; older versions fall back
            // to the untyped call with a safe cast, giving null for a wrong type.
            mImages = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                extras.getParcelable("wp_images_serialize", WPImages::class.java)
            else extras.getParcelable<Parcelable>("wp_images_serialize") as? WPImages
            mCategoryName = extras.getString("section_name")
            // The load starts 300 ms later and only if an image was delivered; with no extras
            // nothing is loaded and the progress bar stays as laid out.
            mHandler.postDelayed({
                mImages?.let {
                    loadWallpaper()
                }
            }, 300L)
        }
        if (mWpInfoContainer != null) {
            // The expandable info panel starts hidden; collapseView and expandView animate its
            // height from here on.
            mWpInfoContainer!!.visibility = View.GONE
        }
    }

    /**
     * Load Wallpaper from URL
     */
     private fun loadWallpaper() {
        mImages?.let { images ->
            val options = RequestOptions()
                .priority(Priority.HIGH)
            // Loads as a Bitmap so getImageBitmap can later read a BitmapDrawable back from the
            // image view for setting the wallpaper.
            Glide.with(this)
                .asBitmap()
                .load(images.url)
                .apply(options)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure both the spinner and the image are hidden; returning false
                        // leaves Glide's own failure handling for the target in place.
                        mLoadingProgressBar?.visibility = View.GONE
                        mImageView.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Stats are filled only after the bitmap arrives, so a failed load leaves
                        // the counters with their layout defaults.
                        mLoadingProgressBar?.visibility = View.GONE
                        mImageView.visibility = View.VISIBLE
                        mWpViewsTextView.text = Utils.getFormatedNumber(
                            images.views
                        )

                        mWpDownloadsTextView.text = Utils.getFormatedNumber(
                            images.downloads
                        )

                        mWpTypeTextView.text = Utils.getFileMineType(
                            images.url.toString()
                        )

                        // A views event is sent on each successful load, not on screen open, so
                        // the counter is not bumped for images that fail.
                        sendWPEvent(WPStatsIncrementType.VIEWS, images.id)
                        checkFavorite()

                        // Size and resolution are filled asynchronously through setter objects
                        // holding this activity, which write to mWpSizeTextView and
                        // mWpResolutionTextView.
                        Utils.sizeOfImage(
                            images.url.toString(),
                            WallpaperSizeTextSetter(this@WallpaperDetailsActivity)
                        )

                        Utils.getImageDimensions(images.url.toString(),
                            WallpaperResolutionTextSetter(this@WallpaperDetailsActivity)
                        )

                        getPublisherInfo(images.publisherId)
                        // Returning false lets Glide put the bitmap into mImageView as usual.
                        return false
                    }
                })
                .into(mImageView)
        }
    }

    /**
     * Shows the filled heart when the database already holds this wallpaper id and the empty one
     * otherwise; it needs initRegister to have set databaseHelper.
     */
    internal fun checkFavorite() {
        mImages?.let { images ->

            if (databaseHelper!!.exists(images.id)) {
                mAddFavoriteFabButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        getSelf(),
                        R.drawable.ic_fav_done
                    )
                )
            } else {

                mAddFavoriteFabButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        getSelf(),
                        R.drawable.ic_fav
                    )
                )
            }
        }
    }

    /**
     * Publisher Info
     */
    private fun getPublisherInfo(publisherId: Long) {
        // Fills mUploaderId and mUploaderName for goToPublisher; a failure or a null model hides
        // the uploader row instead.
        ServerClient.getPublisherInfo(
            this, publisherId,
            object : ResponseResult<WPPublisher, String?> {
                override fun failure(message: String?) {
                    if (mUploaderContainer != null) {
                        mUploaderContainer!!.visibility = View.GONE
                    }
                }

                override fun success(model: WPPublisher?) {
                    if (model != null) {
                        this@WallpaperDetailsActivity.mUploaderId = model.id
                        this@WallpaperDetailsActivity.mUploaderName = model.name.toString()
                    } else {
                        if (mUploaderContainer != null) {
                            mUploaderContainer!!.visibility = View.GONE
                        }
                    }
                }
            })
    }

    internal fun goToPublisher() {
        // Only a positive id counts as loaded, so both the initial -1 and an id of 0 show the
        // still-loading notice.
        if (mUploaderId > 0) {
            val bundle = Bundle()
            // Passes the publisher name and id plus the current section name on to
            // UploaderActivity.
            bundle.putString("wp_publisher_name", mUploaderName)
            bundle.putLong("wp_publisher_id", this.mUploaderId)
            bundle.putString("section_name", this.mCategoryName)
            startActivity(
                Intent(this, UploaderActivity::class.java).putExtras(
                    bundle
                )
            )
        } else {
            ToastHelper.makeNotice(
                getSelf(),
                getString(R.string.image_while_loading_msg)
            ).show()
        }
    }

    /**
     * Download Wallpaper
     */
    internal fun downloadWallpaper() {
        // Does nothing until an image is present; onRequestPermissionsResult also calls this after
        // the storage permission is granted.
        mImages?.let { images ->
            mStorageUtil?.download(
                images.url.toString(),
                mCategoryName.toString(),
                object : StorageUtil.OnDownloadListener {
                    override fun onDownloadFileExists() {
                        ToastHelper.makeNotice(
                            getSelf(),
                            getString(R.string.wallpaper_exists_msg)
                        ).show()
                    }

                    override fun onDownloadFileFailure() {
                        ToastHelper.makeNotice(
                            getSelf(),
                            getString(R.string.download_failed_msg)
                        ).show()
                    }

                    override fun onDownloadFileSuccess() {
                        ToastHelper.makeSuccess(
                            0,
                            getSelf(),
                            getString(R.string.download_success_msg)
                        ).show()
                        // The downloads counter is bumped only after a successful save, not when
                        // the file already exists or the download fails.
                        sendWPEvent(WPStatsIncrementType.DOWNLOADS, images.id)
                    }
                })
        }
    }

    /**
     * Set as Wallpaper
     */
    internal fun setAsWallpaperBottomSheetDialog() {
        // Offers three targets for the wallpaper; each row dismisses the sheet if it is still
        // showing and then applies its SetWallpaperMode.
        val bottomSheetDialog: BottomSheetDialog =
            BottomSheetDialog(getSelf(), R.style.BottomSheetDialog)
        val view: View =
            LayoutInflater.from(getSelf()).inflate(R.layout.set_as_dialog, null)
        val rlSetAsHomeScreen: RelativeLayout = view.findViewById(R.id.rl_set_as_home_screen)
        val rlSetAsLockScreen: RelativeLayout = view.findViewById(R.id.rl_set_as_lock_screen)
        val rlSetAsBothScreen: RelativeLayout = view.findViewById(R.id.rl_set_as_both)
        bottomSheetDialog.setContentView(view)
        // Opening the sheet also collapses the info panel.
        bottomSheetDialog.setOnShowListener { dialogInterface: DialogInterface? -> collapseView() }
        bottomSheetDialog.show()
        rlSetAsHomeScreen.setOnClickListener { view1: View? ->
            if (bottomSheetDialog.isShowing) {
                bottomSheetDialog.dismiss()
            }

            setAsWp(
                SetWallpaperMode.HOME_SCREEN
            )
        }

        rlSetAsLockScreen.setOnClickListener { view1: View? ->
            if (bottomSheetDialog.isShowing) {
                bottomSheetDialog.dismiss()
            }

            setAsWp(
                SetWallpaperMode.LOCK_SCREEN
            )
        }

        rlSetAsBothScreen.setOnClickListener { view1: View? ->
            if (bottomSheetDialog.isShowing) {
                bottomSheetDialog.dismiss()
            }

            setAsWp(
                SetWallpaperMode.BOTH_SCREEN
            )
        }

        // Styling is applied to the inflated view after the sheet is shown and the listeners are
        // set.
        ToolbarHelper.styleView(getSelf(), view)
    }

    private fun setAsWp(mode: SetWallpaperMode) {
        // Uses whatever bitmap the image view currently holds, which is null before the load
        // finishes or after it fails.
        wallpaperUtil?.setAsWallpaper(mode, getImageBitmap(), object : WallpaperUtil.WallpaperManagerListener {
            override fun onPrepare() {}
            override fun onSuccess(model: String?) {
                Log.d("onSuccess", model.toString())
                // The success text is the returned model with underscores turned into spaces and
                // lowercased, for example LOCK_SCREEN becomes "lock screen", inserted into the
                // format string.
                ToastHelper.makeSuccess(0, getSelf(), String.format(getString(R.string.set_as_successfully_msg), model.toString().replace("_", " ").lowercase(Locale.ENGLISH))).show()
            }

            override fun onFailure(errors: String?) {
                ToastHelper.makeNotice(getSelf(), errors.toString()).show()
            }
        })
    }

    /**
     * Returns a bitmap only when the current drawable is a BitmapDrawable; a placeholder or an
     * empty view gives null.
     */
    internal fun getImageBitmap(): Bitmap? {
        return if (mImageView != null) {
            val bitmapDrawable = mImageView.drawable as? BitmapDrawable
            bitmapDrawable?.bitmap
        } else {
            null
        }
    }

    /**
     * Collapse View More Options
     */
    internal fun collapseView() {
        // Animates the panel's height over 400 ms from its measured value down to minHeight,
        // writing each frame into layoutParams.
        val cardViewAnimation =
            ValueAnimator.ofInt(mWpInfoContainer!!.measuredHeightAndState, minHeight)
        cardViewAnimation.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Int
            val layoutParams = mWpInfoContainer!!.layoutParams
            layoutParams.height = value
            if (mWpInfoContainer != null) mWpInfoContainer!!.layoutParams = layoutParams
            // On the last frame, at 0, the panel is hidden and the toggle label switches back to
            // the more text.
            if (value == 0) {
                if (mWpInfoContainer != null) mWpInfoContainer!!.visibility = View.GONE
                if (mMoreTextView != null) mMoreTextView!!.text = getString(R.string.more_label)
            }
        }
        cardViewAnimation.duration = 400
        cardViewAnimation.start()
    }

    /**
     * Expand View More Options
     */
    internal fun expandView() {
        // Animates from the measured height up to maxHeight; each frame forces the panel visible
        // and sets the hide label, so it shows from the first frame.
        val cardViewAnimation =
            ValueAnimator.ofInt(mWpInfoContainer!!.measuredHeightAndState, maxHeight)
        cardViewAnimation.addUpdateListener { animation: ValueAnimator ->
            val h = animation.animatedValue as Int
            val layoutParams = mWpInfoContainer!!.layoutParams
            layoutParams.height = h
            if (mWpInfoContainer != null) mWpInfoContainer!!.layoutParams = layoutParams
            if (mWpInfoContainer != null) mWpInfoContainer!!.visibility = View.VISIBLE
            if (mMoreTextView != null) mMoreTextView!!.text = getString(R.string.hide_label)
        }
        cardViewAnimation.duration = 400
        cardViewAnimation.start()
    }

    /**
     * Check for existing storage permissions (READ_MEDIA_IMAGES or WRITE_EXTERNAL_STORAGE)
     */
    internal fun checkStoragePermission(): Boolean {
        // Android 13 and newer check READ_MEDIA_IMAGES, Android 6 to 12 check
        // WRITE_EXTERNAL_STORAGE, and older versions report granted since the permission is given
        // at install.
        val writePermission: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Use the new permission READ_MEDIA_IMAGES for Android 13 and above
            (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Use WRITE_EXTERNAL_STORAGE for Android 12 and below
            (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED)
        } else {
            // Assume permission granted if SDK version is below Marshmallow
            true
        }

        return writePermission
    }

    /**
     * Request storage permissions (READ_MEDIA_IMAGES or WRITE_EXTERNAL_STORAGE)
     */
    internal fun requestStoragePermission() {

        // Both branches use request code 1, which onRequestPermissionsResult matches; below
        // Android 6 nothing is requested, matching checkStoragePermission returning true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Use the new permission READ_MEDIA_IMAGES for Android 13 and above
            requestPermissions(
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                1
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Use WRITE_EXTERNAL_STORAGE for Android 12 and below
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        }
    }

    /**
     * Report Wallpaper Dialog
     */
    internal fun sendReportDialog() {
        // A random UUID is both shown to the user and sent with the report, so they can quote the
        // same id.
        val ticketID = UUID.randomUUID().toString()
        val dialog = Dialog(this, R.style.DialogTheme)
        if (dialog.window != null) {
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        val view: View =
            LayoutInflater.from(getSelf()).inflate(R.layout.report_dialog, null)
        val progressBar: ProgressBar = view.findViewById(R.id.send_msg_progress_bar)
        val resultParent: LinearLayout = view.findViewById(R.id.result_parent)
        val formParent: LinearLayout = view.findViewById(R.id.form_parent)
        val resultTextView: TextView = view.findViewById(R.id.tv_sent_result)
        val emailEditText: EditText = view.findViewById(R.id.edit_text_email)
        val subjectEditText: EditText = view.findViewById(R.id.edit_text_subject)
        val idTextView: TextView = view.findViewById(R.id.tv_ticket_id)
        val bodyEditText: EditText = view.findViewById(R.id.edit_text_body)
        val sendButton: Button = view.findViewById(R.id.send_msg_btn)
        val closeReportDialog: ImageButton = view.findViewById(R.id.cancel_action)
        val countText: TextView = view.findViewById(R.id.edit_text_body_count)
        dialog.setContentView(view)
        idTextView.text = ticketID
        val subjectSpinner: AppCompatSpinner =
            view.findViewById(R.id.sp_dialog_report_select_option)
        //Report reason options
        val subjectOptionsArray =
            arrayOf("Copyright", "Sexual", "Offensive", "Not of public internet", "Bad Quality", "Other")
        // The spinner listener also gets the body field, so the selected reason can affect the
        // body field shown to the user.
        val reportOptionsAdapter = ReportReasonAdapter(dialog.context, subjectOptionsArray)
        reportOptionsAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        subjectSpinner.adapter = reportOptionsAdapter
        //close dialog
        closeReportDialog.setOnClickListener { closeDialog: View? -> dialog.dismiss() }
        subjectSpinner.onItemSelectedListener =
            ReportReasonSelectedListener(reportOptionsAdapter, bodyEditText)
        progressBar.indeterminateDrawable = LoadingDrawable()
        // The body and subject fields share one count label, with limits 1500 and 30, so the label
        // shows whichever field was edited last.
        watcher(bodyEditText, countText, 1500)
        watcher(subjectEditText, countText, 30)
        sendButton.setOnClickListener {
            sendReport(
                emailEditText,
                bodyEditText,
                subjectEditText,
                progressBar,
                sendButton,
                this,
                subjectSpinner,
                ticketID,
                resultParent,
                formParent,
                resultTextView,
            )
        }
        // Showing the dialog marks the bottom options as not expanded and collapses the info
        // panel.
        dialog.setOnShowListener { dialogInterface: DialogInterface? ->
            isExpandedBottomOptions = false
            collapseView()
        }
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        // A transparent window background lets the inflated layout set the dialog's visible shape.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    private fun sendReport(
        emailEditText: EditText,
        bodyEditText: EditText,
        subjectEditText: EditText,
        progressBar: ProgressBar,
        sendButton: Button,
        activity: WallpaperDetailsActivity,
        subjectSpinner: AppCompatSpinner,
        ticketId: String,
        resultParent: LinearLayout,
        formParent: LinearLayout,
        resultTextView: TextView
    ) {
        // Validation stops at the first blank field, in order email, body (only when visible),
        // then subject, and marks just that field.
        val email = emailEditText.text.toString().trim()
        val subject = subjectEditText.text.toString().trim()
        val body = bodyEditText.text.toString().trim()
        if (email.isBlank()) {
            emailEditText.error = "Required!"
        } else if (bodyEditText.visibility == View.VISIBLE && body.isBlank()) {
            bodyEditText.error = "Required!"
        } else if (subject.isBlank()) {
            subjectEditText.error = "Required!"
        } else {
            progressBar.visibility = View.VISIBLE
            // The label changes to sending only if it still reads send, so a repeated call does
            // not overwrite another label.
            if (sendButton.text == activity.resources.getString(R.string.send_label)) {
                sendButton.text = activity.resources.getString(R.string.sending_label)
            }
            // The button stays disabled while the request runs; re-enabling it is left to
            // ReportSendResult, which gets the button.
            sendButton.isEnabled = false
            KeyboardUtils.hideKeyboard(activity, subjectEditText)
            if (mImages != null) {
                mImages?.let { images ->
                    ServerClient.sendReport(
                        getSelf(),
                        images.id,
                        images.url.toString(),
                        filterSubject(subjectSpinner.selectedItem.toString(), body),
                        "unknown",
                        email,
                        subject,
                        ticketId,
                        ReportSendResult(progressBar, sendButton, activity, resultParent, formParent, resultTextView, subjectEditText)
                    )
                }
            }
        }
    }

    /**
     * TextLength Watcher
     *
     * @param bodyEditText - Text Parent View
     * @param countText    - Text Count
     * @param length       - Length
     */
    private fun watcher(bodyEditText: EditText, countText: TextView, length: Int) {
        // Each call adds another listener, so calling watcher twice on the same field would stack
        // two counters.
        bodyEditText.addTextChangedListener(
            TextLengthWatcher(countText, length, this@WallpaperDetailsActivity, bodyEditText)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback, including the delayed load and delayed
        // finish, so neither runs after destruction.
        mHandler.removeCallbacksAndMessages(null)
        mAdManager.destroyAds()
    }

    override fun onResume() {
        super.onResume()
        // onResume and onPause forward the lifecycle to the ads manager so its ad views follow the
        // activity.
        mAdManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAdManager.onPause()
    }


}
