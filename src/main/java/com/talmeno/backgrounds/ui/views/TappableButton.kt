/*
 * Builds a card-style button in code from XML attributes and exposes setters for its text, icon,
 * lock overlay, loading spinner and a horizontal progress fill. A constructor reads the attributes
 * into fields in initAttrs, and initViews then builds a CardView holding a FrameLayout whose
 * children are the progress fill, the spinner, the icon-and-text content and the lock overlay,
 * drawn in that order. The fields keep the attribute values so that setCheckMark and stopProgress
 * can restore them later. A one-shot layout listener records the card's measured width, which
 * setProgress needs. Progress calls run in a main-thread coroutine scope that startProgress
 * creates and stopProgress cancels.
 */
package com.talmeno.backgrounds.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams

import helpers.AppContextProvider
import helpers.ToolbarHelper

import bitmaps.BitmapConverter

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.utils.addRipple
import com.talmeno.backgrounds.utils.setTint

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TappableButton : RelativeLayout {

	/**
	 * Each entry wraps an android.view.Gravity flag. The buttonGravity attribute is read as a
	 * plain int and used directly as a gravity, so only GravityOffset.CENTER.value is taken from
	 * here, as its default.
	 */
	enum class GravityOffset(var value: Int) {
		LEFT(Gravity.START),
		CENTER(Gravity.CENTER),
		RIGHT(Gravity.END),
		CENTER_VERTICAL(Gravity.CENTER_VERTICAL),
		CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL)
	}

	private var mText: String? = null
	private var mTextColor = 0
	private var mTextSize = 0f
	private var mTextTypeFace: Typeface? = null
	private var mTextStyle = 0
	private var mIconDrawable: Drawable? = null
	private var mIconResource = 0
	private var mIconSize = 0
	/**
	 * Starts at -1, the same int as Color.WHITE. setCheckMark(true) multiplies the icon by this
	 * value, and multiplying by white leaves the icon's colours unchanged.
	 */
	private var mIconTint = -1
	private var mPadding = 0
	private var mBackgroundDrawable: Drawable? = null
	private var mBackgroundColor = 0
	private var mGravity = Gravity.CENTER
	private var mOrientation = 0
	private var mMargin = 0
	private var mTopMargin = 0
	private var mBottomMargin = 0
	private var mLeftMargin = 0
	private var mRightMargin = 0
	private var mProgressBarSize = 0
	/**
	 * Holds a View visibility constant that is applied as-is to the spinner in initViews.
	 */
	private var mProgressBarVisible = GONE
	private var mCornerRadius = 0f

	/**
	 * mWidth and mHeight stay 0 until the layout listener in viewWidthTreeObserver has run, so any
	 * progress width computed before the first layout is 0.
	 */
	private var mWidth = 0
	private var mHeight = 0
	private var mDisabledColor = 0
	private var mLockIconSize = 0
	private var mLockIconDrawable: Drawable? = null
	private var mElevation = 0f
	private var mMaxElevation = 0f

	private var mTextView: TextView? = null
	private var mIconImageView: ImageView? = null
	private var mRootContainer: FrameLayout? = null
	private var mContentContainer: LinearLayout? = null
	private var mLockIconImageView: ImageView? = null
	private var mLoadingProgressBar: ProgressBar? = null
	private var mHorizontalProgressView: View? = null
	private var mSpaceView: Space? = null
	private var mLockContainer: LinearLayout? = null
	private var mRootCardView: CardView? = null

	/**
	 * Replaced by startProgress and cancelled by stopProgress. A launch on a cancelled scope does
	 * not run its block, so setProgress has no effect between stopProgress and the next
	 * startProgress.
	 */
	private var mCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
	private var mProgressStatus = 0
	private var mProgressBarTintColor = -1
	private var mLockIconTint = -1

	/* Boolean */
	var hasLocked = false
	private var hasIconAnimate = false
	private var hasUsePadding = true
	private var hasVisible = true
	private var hasEnable = true
	private var isChecked = true

	/**
	 * Converts dp to whole pixels using the app context's display metrics and truncates the
	 * result, so 10 dp at density 2.0 gives 20 px.
	 */
	private fun dimension(value: Int): Int {
		return TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP,
			value.toFloat(),
			AppContextProvider.getContext().resources.displayMetrics).toInt()
	}

	@SuppressLint("CustomViewStyleable")
	private fun initAttrs(context: Context?, attrs: AttributeSet?) {
		// Throws if the context is null. A null attrs skips every read below, so the views are
		// built from the field defaults.
		val typedArrays = context!!.obtainStyledAttributes(attrs, R.styleable.TappableButton)
		try {
			if (attrs != null) {
				// The attribute is read only when it is present, so mBackgroundDrawable stays null
				// otherwise and the root container gets no background drawable.
				if (typedArrays.hasValue(R.styleable.TappableButton_buttonBackground))
					mBackgroundDrawable = typedArrays.getDrawable(R.styleable.TappableButton_buttonBackground)
				mBackgroundColor =
					typedArrays.getColor(R.styleable.TappableButton_buttonBackgroundColor, 0)
				mCornerRadius = typedArrays.getDimension(R.styleable.TappableButton_buttonCornerRadius, 0f)
				mMaxElevation = typedArrays.getDimension(R.styleable.TappableButton_maxButtonElevation, 0f)
				mElevation = typedArrays.getDimension(R.styleable.TappableButton_buttonElevation, 0f)
				// 1 means horizontal and any other value means vertical, as initViews checks; the
				// default is 1.
				mOrientation = typedArrays.getInt(R.styleable.TappableButton_buttonOrientation, 1)
				mProgressBarTintColor = typedArrays.getColor(
					R.styleable.TappableButton_progressBarTint,
					ContextCompat.getColor(context, R.color.indeterminateColorWhite))
				mProgressBarSize = typedArrays.getDimensionPixelSize(
					R.styleable.TappableButton_progressBarSize, ToolbarHelper.dpToPx(context, 0f))
				mProgressBarVisible = typedArrays.getInt(
					R.styleable.TappableButton_progressBarVisible, View.GONE)
				mPadding = typedArrays.getDimensionPixelSize(
					R.styleable.TappableButton_buttonInnerPadding, ToolbarHelper.dpToPx(context, 0f))
				mMargin = typedArrays.getDimensionPixelSize(
					R.styleable.TappableButton_buttonMargin, ToolbarHelper.dpToPx(context, 10f))
				mTopMargin = typedArrays.getDimensionPixelSize(
					R.styleable.TappableButton_buttonMarginTop, ToolbarHelper.dpToPx(context, 0f))
				mLeftMargin = typedArrays.getDimensionPixelSize(
					R.styleable.TappableButton_buttonMarginLeft, ToolbarHelper.dpToPx(context, 0f))
				mRightMargin = typedArrays.getDimensionPixelSize(
					R.styleable.TappableButton_buttonMarginRight, ToolbarHelper.dpToPx(context, 0f))
				mBottomMargin = typedArrays.getDimensionPixelSize(
					R.styleable.TappableButton_buttonMarginBottom, ToolbarHelper.dpToPx(context, 0f))

				isChecked = typedArrays.getBoolean(R.styleable.TappableButton_isChecked, true)
				hasIconAnimate = typedArrays.getBoolean(R.styleable.TappableButton_hasIconAnimate, false)
				mText = typedArrays.getString(R.styleable.TappableButton_buttonText)
				mTextColor = typedArrays.getColor(R.styleable.TappableButton_buttonTextColor, Color.WHITE)
				// The resolved pixel dimension is divided by 3.5 and the result is later assigned
				// to TextView.textSize, which is in sp. For example, 42 px becomes 12 sp.
				mTextSize = typedArrays.getDimension(R.styleable.TappableButton_buttonTextSize, resources.getDimension(R.dimen._14sdp)) / 3.5f
				mTextStyle = typedArrays.getInt(R.styleable.TappableButton_textStyle, Typeface.NORMAL)
				mGravity = typedArrays.getInt(R.styleable.TappableButton_buttonGravity, GravityOffset.CENTER.value)

				if (typedArrays.hasValue(R.styleable.TappableButton_buttonIcon))
					mIconDrawable = typedArrays.getDrawable(R.styleable.TappableButton_buttonIcon)
				mLockIconDrawable = if (typedArrays.hasValue(R.styleable.TappableButton_lockIcon)) {
					typedArrays.getDrawable(R.styleable.TappableButton_lockIcon)
				} else {
					ContextCompat.getDrawable(context, R.drawable.ic_baseline_lock_24)
				}
				if (typedArrays.hasValue(R.styleable.TappableButton_lockIconTint)) {
					mLockIconTint = typedArrays.getColor(
						R.styleable.TappableButton_lockIconTint,
						Color.WHITE
					)
				}
				// These defaults are raw pixels, not dp. The re-read of buttonIconSize further
				// down happens only when the attribute is present, so it yields the same value as
				// this line.
				mIconSize = typedArrays.getDimensionPixelSize(R.styleable.TappableButton_buttonIconSize, 120)
				// Raw pixels, as for the icon size above.
				mLockIconSize = typedArrays.getDimensionPixelSize(R.styleable.TappableButton_lockIconSize, 80)
				hasVisible = typedArrays.getBoolean(R.styleable.TappableButton_visible, true)
				hasEnable = typedArrays.getBoolean(R.styleable.TappableButton_hasEnable, true)
				if (typedArrays.hasValue(R.styleable.TappableButton_buttonTextFontFamily))
					mTextTypeFace = ResourcesCompat.getFont(context, typedArrays.getResourceId(R.styleable.TappableButton_buttonTextFontFamily, 0))
				if (typedArrays.hasValue(R.styleable.TappableButton_hasLocked))
					hasLocked = typedArrays.getBoolean(R.styleable.TappableButton_hasLocked, false)
				if (typedArrays.hasValue(R.styleable.TappableButton_disableColor))
					mDisabledColor = typedArrays.getColor(R.styleable.TappableButton_disableColor, 0)
				if (typedArrays.hasValue(R.styleable.TappableButton_buttonIconTint))
					mIconTint = typedArrays.getColor(R.styleable.TappableButton_buttonIconTint, Color.WHITE)
				if (typedArrays.hasValue(R.styleable.TappableButton_buttonIconSize))
					mIconSize = typedArrays.getDimensionPixelSize(R.styleable.TappableButton_buttonIconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
				if (typedArrays.hasValue(R.styleable.TappableButton_hasUsePadding))
					hasUsePadding = typedArrays.getBoolean(R.styleable.TappableButton_hasUsePadding, false)
				if (typedArrays.hasValue(R.styleable.TappableButton_progressStatus))
					mProgressStatus = typedArrays.getInt(R.styleable.TappableButton_progressStatus, 0)
			}
		}
		finally {
			// Recycling in finally returns the array even if a read throws; initViews runs only
			// after this, using the copied fields.
			typedArrays.recycle()
		}
		initViews(context)
	}

	private fun initViews(context: Context) = with(context) {
		// Registered before the card exists; the callback checks mRootCardView, which is set by
		// the time layout happens.
		viewWidthTreeObserver()
		mRootCardView = CardView(this, null).apply {
			layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			setCardBackgroundColor(mBackgroundColor)
			cardElevation = mElevation
			maxCardElevation = mMaxElevation
			useCompatPadding = hasUsePadding
			radius = mCornerRadius
		}

		mRootContainer = FrameLayout(this).apply {
			// The same Drawable object is given to mHorizontalProgressView below, so the progress
			// fill shows the button's own background over whatever the root shows during progress.
			background = mBackgroundDrawable
			addRipple(true)
		}
		mHorizontalProgressView = FrameLayout(this).apply {
			visibility = GONE
			background = mBackgroundDrawable
			layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
		}
		// FrameLayout draws children in the order they are added: the fill first, then the
		// spinner, the content and finally the lock overlay on top.
		mRootContainer?.addView(mHorizontalProgressView)

		mLoadingProgressBar = ProgressBar(this).apply {
			visibility = mProgressBarVisible
			indeterminateDrawable.setColorFilter(mProgressBarTintColor, PorterDuff.Mode.MULTIPLY)
			// A size of 0 or less falls back to WRAP_CONTENT. With the default size of 0, the
			// spinner uses its intrinsic size.
			val nonZeroSize = mProgressBarSize.takeIf { it > 0 } ?: ViewGroup.LayoutParams.WRAP_CONTENT
			layoutParams = FrameLayout.LayoutParams(nonZeroSize, nonZeroSize).apply {
				leftMargin = resources.getDimensionPixelSize(R.dimen._10sdp)
				rightMargin = resources.getDimensionPixelSize(R.dimen._10sdp)
				topMargin = resources.getDimensionPixelSize(R.dimen._5sdp)
				bottomMargin = resources.getDimensionPixelSize(R.dimen._5sdp)
				gravity = Gravity.CENTER_VERTICAL
			}
		}
		mRootContainer?.addView(mLoadingProgressBar)

		mContentContainer = LinearLayout(this).apply {
			layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			gravity = mGravity
			addRipple(true)
			setPadding(mPadding, mPadding, mPadding, mPadding)

			val linearInnerContainer = LinearLayout(this@with).apply {
				// Both inner containers use the same orientation rule, so the icon and text sit
				// side by side when mOrientation is 1 and stacked otherwise.
				orientation = if (mOrientation == 1)
					LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
				gravity = mGravity
				layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
					topMargin = mTopMargin
					bottomMargin = mBottomMargin
					leftMargin = mLeftMargin
					rightMargin = mRightMargin
				}
			}

			mIconImageView = ImageView(this@with).apply {
				layoutParams = LayoutParams(mIconSize, mIconSize)
				visibility = GONE
				mIconDrawable?.let {
					setImageDrawable(mIconDrawable)
					visibility = VISIBLE
				}
			}

			// Fixed child order: icon at 0, spacer at 1, text at 2.
			linearInnerContainer.addView(mIconImageView, 0)
			mSpaceView = Space(this@with).apply {
				// A 15 px gap along the layout axis, hidden unless both the text and the icon
				// drawable were given.
				layoutParams = if (mOrientation == 1) LayoutParams(15, ViewGroup.LayoutParams.WRAP_CONTENT)
				else LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 15)
				if (mText == null || mIconDrawable == null)
					visibility = GONE
			}
			linearInnerContainer.addView(mSpaceView, 1)
			mTextView = TextView(this@with).apply {
				layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				text = mText.toString()
				textSize = mTextSize
				setTextColor(mTextColor)
				setTypeface(mTextTypeFace, mTextStyle)
				// An absent buttonText leaves the TextView GONE; setText does not change its
				// visibility, so setTextVisible or setTextVisibility is needed to show it later.
				if (mText == null) {
					visibility = GONE
				}
			}
			linearInnerContainer.addView(mTextView, 2)
			addView(linearInnerContainer)
		}
		mRootContainer?.addView(mContentContainer)
		mLockContainer = LinearLayout(this).apply {
			layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			setPadding(mPadding, mPadding, mPadding, mPadding)

			val linearInnerContainer = LinearLayout(this@with).apply {
				orientation = if (mOrientation == 1)
					LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
				gravity = mGravity
				layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
					// Fixed 3 px margins; the content's margin attributes do not apply to the lock
					// overlay.
					setMargins(3, 3, 3, 3)
				}
			}
			mLockIconImageView = ImageView(this@with).apply {
				layoutParams = LayoutParams(mLockIconSize, mLockIconSize)
				visibility = GONE
				mLockIconDrawable?.let {
					setImageDrawable(mLockIconDrawable)
					visibility = VISIBLE
					setTint(this, mLockIconTint)
				}
			}
			linearInnerContainer.addView(mLockIconImageView, 0)
			addView(linearInnerContainer)
		}
		mRootContainer?.addView(mLockContainer)
		mRootCardView?.addView(mRootContainer)
		this@TappableButton.addView(mRootCardView)
		// an enabled button keeps the checked state its attributes give
		val checked = isChecked
		setHasEnabled(hasEnable)
		if (hasEnable) setCheckMark(checked)
		setIconAnimate(hasIconAnimate)
		setLockView()
		// Runs last, with the context and this button, after the whole hierarchy is attached.
		ToolbarHelper.styleView(this, this@TappableButton)
	}

	private fun setCheckMark(isCheck: Boolean) {
		isChecked = isCheck
		// A null mBackgroundDrawable clears the background when checked.
		mRootContainer?.background = when (isCheck) {
			true -> mBackgroundDrawable
			else -> { ColorDrawable(mDisabledColor) }
		}
		setIconTint(when (isCheck) {
			true -> mIconTint
			else -> ContextCompat.getColor(context, R.color.iconTintColor)
		})
		mTextView?.setTextColor(when (isCheck) {
			true -> mTextColor
			else -> ContextCompat.getColor(context, R.color.textHintColor)
		})
		// Called on every check change, including the calls made through setHasEnabled from
		// startProgress and stopProgress.
		requestFocus()
		invalidate()
	}

	private fun setHasEnabled(isEnable: Boolean) {
		isClickable = isEnable
		isFocusable = isEnable
		isEnabled = isEnable
		// setCheckMark first sets the mDisabledColor background, and the line below then replaces
		// it. A disabled button therefore shows light grey, while its icon tint and text colour
		// come from the unchecked branch.
		setCheckMark(isEnable)
		mRootContainer?.background = when(isEnable) {
			true -> mBackgroundDrawable
			else -> ColorDrawable(Color.LTGRAY)
		}
	}

	private fun setIconAnimate(animate: Boolean) {
		if (animate && mIconImageView != null) {
			try {
				// Bounces for 700 ms per cycle and repeats without end; nothing in this class
				// stops it. Any throwable is printed and the button keeps working.
				YoYo.with(Techniques.Bounce).duration(700).repeat(YoYo.INFINITE).playOn(mIconImageView)
			} catch (e: Throwable) {
				e.printStackTrace()
			}
		}
	}

	private fun setIconTint(tint: Int) {
		mIconImageView?.setColorFilter(tint, PorterDuff.Mode.MULTIPLY)
	}

	// Once the card is measured, the content container takes over its height
	private fun viewWidthTreeObserver() {
		viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				mRootCardView?.let { view ->
					view.viewTreeObserver.removeOnGlobalLayoutListener(this)
					mWidth = view.measuredWidth
					mHeight = view.measuredHeight
					mContentContainer?.updateLayoutParams { height = mHeight }
				}
			}
		})
	}

	fun setLock(isLock: Boolean) {
		hasLocked = isLock
		setLockView()
	}

	private fun setLockView() {
		// Shows or hides the whole overlay container; the lock icon's own visibility was fixed in
		// initViews.
		mLockContainer?.visibility = if (hasLocked) VISIBLE else GONE
	}

	fun setEnableButton(isEnable: Boolean) = setHasEnabled(isEnable)

	/**
	 * Returns the stored text, not what the TextView currently shows, so progress labels set by
	 * setProgress are not included.
	 */
	val text: String get() = mText.orEmpty()

	fun setIcon(resId: Int) {
		mIconImageView?.let {
			it.setImageResource(resId)
			// Only GONE is turned into VISIBLE; an INVISIBLE icon stays hidden. mIconDrawable is
			// not updated, so startProgress and stopProgress do not hide or restore an icon that
			// came only from this call.
			when (it.visibility) {
				ViewGroup.GONE -> {
					it.visibility = VISIBLE
				}
			}
		}
	}

	fun setIconFilterColor(colors: IntArray) {
		try {
			mIconImageView?.let {
				// Works on whatever drawable the icon currently holds and replaces it with a new
				// bitmap. Exceptions, such as those raised when there is no drawable, are printed
				// and the icon is left as it was.
				val bitmap = ToolbarHelper.colorizeBitmap(BitmapConverter.fromDrawable(it.drawable), colors)
				it.setImageDrawable(BitmapDrawable(resources, bitmap))
			}
		}
		catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun setCheck(isCheck: Boolean) = setCheckMark(isCheck)

	/**
	 * The Int overload converts sp to pixels itself and sets the size in px units, while
	 * setTextSize(Float) passes the value straight to textSize. setTextSize(14) and
	 * setTextSize(14f) therefore take different paths.
	 */
	fun setTextSize(sizeSp: Int) {
		mTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP,
			sizeSp.toFloat(),
			AppContextProvider.getContext().resources.displayMetrics))
	}

	fun startLoading() {
		mLoadingProgressBar?.visibility = VISIBLE
	}

	fun stopLoading() {
		mLoadingProgressBar?.visibility = GONE
	}

	/**
	 * Both lines run later on the main thread. With the default text the label starts with a
	 * space, so 50 gives " 50%".
	 */
	fun setProgress(percentage: Int, text: String = "") {
		mCoroutineScope.launch {
			mTextView?.text = "$text $percentage%"
			// Multiplying before dividing keeps the integer maths from rounding to zero. For
			// example, 300 * 33 / 100 = 99, whereas 33 / 100 would be 0. The percentage is used as
			// given.
			val currentWidth = mWidth * percentage / 100
			mHorizontalProgressView?.updateLayoutParams { width = currentWidth }
		}
	}

	fun startProgress() {
		// A new scope is created on each call, so setProgress works again after an earlier
		// stopProgress.
		mCoroutineScope = CoroutineScope(Dispatchers.Main)
		mCoroutineScope.launch {
			// setHasEnabled(false) at the end sets this same light grey again and also recolours
			// the icon and text to their unchecked colours.
			mRootContainer?.background = ColorDrawable(Color.LTGRAY)
			mHorizontalProgressView?.visibility = VISIBLE
			mHorizontalProgressView?.updateLayoutParams { width = 0 }
			// The icon is hidden only when it came from the buttonIcon attribute, because
			// mIconDrawable is not updated anywhere else.
			if (mIconImageView!!.visibility == VISIBLE && mIconDrawable != null) {
				mIconImageView?.visibility = GONE
			}
			setHasEnabled(false)
		}
	}

	fun stopProgress() {
		mCoroutineScope.launch {
			// Launched on the same scope, so this runs after any setProgress blocks that were
			// already queued.
			mRootContainer?.background = mBackgroundDrawable
			mHorizontalProgressView?.visibility = INVISIBLE
			mHorizontalProgressView?.updateLayoutParams { width = 0 }
			// Restores the text stored by the attribute or setText, replacing the percentage
			// label.
			mTextView?.text = mText.toString()
			if (mIconImageView!!.visibility == GONE && mIconDrawable != null) {
				mIconImageView?.visibility = VISIBLE
			}

			// Leaves the button enabled and checked, so any earlier setCheck(false) is lost after
			// progress ends.
			setHasEnabled(true)
			if (isActive) {
				// Cancels the whole scope once the restore is done, which stops any later
				// setProgress calls from running.
				mCoroutineScope.cancel()
			}
		}
	}

	/* Set properties */
	fun setLockIcon(@DrawableRes resId: Int) {
		mLockIconImageView?.setImageResource(resId)
		// Only reapplies the current lock state; it does not lock the button.
		setLockView()
	}

	fun setLockIcon(drawable: Drawable) {
		mLockIconImageView?.setImageDrawable(drawable)
		setLockView()
	}

	fun setText(@StringRes resId: Int) {
		// Stored in mText so that stopProgress and the text getter return it.
		mText = resources.getString(resId)
		mTextView?.let { t -> t.text = mText.toString() }
	}

	fun setText(text: String) {
		mText = text
		mTextView?.let { t -> t.text = text }
	}

	fun setVisibility(isVisible: Boolean) {
		// Uses INVISIBLE rather than GONE, so the button keeps its layout space; the two setters
		// below do the same for the text and the icon.
		visibility = if (isVisible) VISIBLE else INVISIBLE
	}

	fun setTextVisible(isVisible: Boolean) {
		mTextView?.visibility = if (isVisible) VISIBLE else INVISIBLE
	}

	fun setIconVisible(isVisible: Boolean) {
		mIconImageView?.visibility = if (isVisible) VISIBLE else INVISIBLE
	}

	fun setTextVisibility(visibility: Int) {
		mTextView?.visibility = visibility
	}

	fun setTextColor(@ColorInt textColor: Int) {
		// mTextColor is not changed, so the next setCheckMark(true), for example from
		// stopProgress, brings back the attribute colour.
		mTextView?.let { t -> t.setTextColor(textColor) }
	}

	fun setTextSize(size: Float) {
		mTextView?.let { t -> t.textSize = size }
	}

	fun setIconSize(size: Float) {
		mIconImageView?.let { icon ->
			val iconParams = icon.layoutParams
			// Keeps the icon square; the float is truncated, so 48.9 gives 48 px. Reassigning
			// layoutParams makes the change take effect.
			iconParams.width = size.toInt()
			iconParams.height = iconParams.width
			icon.layoutParams = iconParams
		}
	}

	/**
	 * Every constructor ends in initAttrs, which builds the whole view hierarchy. This one passes
	 * null attrs, so only the field defaults apply.
	 */
	constructor(context: Context?) : super(context) {
		initAttrs(context, null)
	}
	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		initAttrs(context, attrs)
	}
	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		initAttrs(context, attrs)
	}
	/**
	 * The four-argument superclass constructor needs API level 21.
	 */
	@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
		initAttrs(context, attrs)
	}
}
