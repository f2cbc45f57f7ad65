/*
 * Wraps a MaterialAlertDialogBuilder in a fluent configuration object. Setters and the newInstance
 * factories store texts, colours, items, callbacks and a content view in fields, and
 * createAlertDialog turns that state into a fresh AlertDialog. The class is itself the button
 * click listener, so every positive, negative or neutral press goes through onClick, which
 * notifies an OnDialogClickListener and then the matching lambda. Button, title and message
 * colours are applied in a show listener. Setters change fields only, so anything set after
 * build() appears only after recreate().
 */
package com.talmeno.backgrounds.ui.dialogs

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.view.WindowCallbackWrapper
import androidx.core.content.ContextCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.listeners.OnDialogClickListener

class ConfirmAlertDialog(val context: Context) : DialogInterface.OnClickListener {

    /**
     * The dialog made by the last createAlertDialog call. It is null until build() runs and is
     * replaced on each recreate().
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Filled only by the newInstance factories. Each run of build() copies its strings over the
     * title, message and button label fields.
     */
    private var arguments: Bundle? = null
    private var cancelable: Boolean = true
    private var title: String? = null
    private var message: String? = null
    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null
    private var neutralButtonText: String? = null
    private var dialogClickListener: OnDialogClickListener? = null
    private var onPositiveCallback: ((DialogInterface) -> Unit)? = null
    private var onNegativeCallback: ((DialogInterface) -> Unit)? = null
    private var onNeutralCallback: ((DialogInterface) -> Unit)? = null
    private var onItemsCallback: ((DialogInterface, Int) -> Unit)? = null
    private var arrItems: Array<String>? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    private var onShowListener: DialogInterface.OnShowListener? = null
    /**
     * Set only by setSingleChoiceItems. While it is false, createAlertDialog ignores the
     * single-choice fields.
     */
    private var isSingleChoiceItems = false
    private var singleChoiceItems: Array<String>? = null
    private var checkedItem = 0
    private var singleChoiceItemsListener:  DialogInterface.OnClickListener? = null
    private var builder: MaterialAlertDialogBuilder? = null
    private var contentView: View? = null
    /**
     * -1 means no explicit theme. In that case createAlertDialog wraps the context in the app's
     * alert-dialog overlay style instead.
     */
    private var theme = -1
    /**
     * The title, message and button colour fields hold colour resource IDs, not colour values.
     * They are resolved with ContextCompat.getColor when the dialog is shown.
     */
    private var titleColor: Int = R.color.textTintColor
    private var messageColor: Int = R.color.colorBlack
    /**
     * Also a colour resource ID. A value of 0 leaves the builder's own background untouched.
     */
    private var backgroundColor: Int = 0
    private var buttonsColor: Int = R.color.colorAccent

    companion object {
        private const val TAG = "ConfirmDialog"
        private const val KEY_TITLE = "TITLE"
        private const val KEY_MSG = "MSG"
        private const val KEY_OK = "OK"
        private const val KEY_CANCEL = "CANCEL"
        private const val KEY_NEUTRAL = "NEUTRAL"

        /**
         * Returns an unbuilt dialog. The caller configures it with the setters and must call
         * build() before show().
         */
        fun newInstance(context: Context): ConfirmAlertDialog {
            return ConfirmAlertDialog(context)
        }

        fun newInstance(
            context: Context,
            title: String?,
            msg: String?,
            ok: String?,
            cancel: String?,
        ): ConfirmAlertDialog {
            // Arguments must be assigned before build(), because build() is where they are copied
            // into the fields.
            val dialog = ConfirmAlertDialog(context)
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_MSG, msg)
            args.putString(KEY_OK, ok)
            args.putString(KEY_CANCEL, cancel)
            args.putString(KEY_NEUTRAL, "")
            dialog.arguments = args
            dialog.build()
            return dialog
        }

        fun newInstance(
            context: Context,
            title: String?,
            msg: String?,
            ok: String?,
            cancel: String?,
            neutral: String?,
        ): ConfirmAlertDialog {
            val dialog = ConfirmAlertDialog(context)
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_MSG, msg)
            args.putString(KEY_OK, ok)
            args.putString(KEY_CANCEL, cancel)
            args.putString(KEY_NEUTRAL, neutral)
            dialog.arguments = args
            dialog.build()
            return dialog
        }

        fun newInstance(
            context: Context,
            title: String?,
            msg: String?,
            ok: String?,
            cancel: String?,
            neutral: String?,
            view: View?,
        ): ConfirmAlertDialog {
            val dialog = ConfirmAlertDialog(context)
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_MSG, msg)
            args.putString(KEY_OK, ok)
            args.putString(KEY_CANCEL, cancel)
            args.putString(KEY_NEUTRAL, neutral)
            dialog.arguments = args
            // The view is attached before build() so that createAlertDialog sees it and passes it
            // to setView.
            dialog.addView(view)
            dialog.build()
            return dialog
        }
    }

    fun addView(view: View?): ConfirmAlertDialog {
        this.contentView = view
        return this
    }

    fun addTitle(title: String?): ConfirmAlertDialog {
        this.title = title
        return this
    }

    fun addMessage(message: String?): ConfirmAlertDialog {
        this.message = message
        return this
    }

    fun setMessageColor(@ColorRes colorRes: Int): ConfirmAlertDialog {
        this.messageColor = colorRes
        return this
    }

    fun setTitleColor(@ColorRes colorRes: Int): ConfirmAlertDialog {
        this.titleColor = colorRes
        return this
    }

    /**
     * Set the theme for the dialog
     */
    fun setTheme(theme: Int): ConfirmAlertDialog {
        this.theme = theme
        return this
    }

    fun setPositiveLabel(positive: String?): ConfirmAlertDialog {
        this.positiveButtonText = positive
        return this
    }

    /**
     * The callback runs from onClick, after any OnDialogClickListener.onPositiveClick. Passing
     * null clears an earlier callback but keeps the label.
     */
    fun setPositive(
        text: String?,
        callback: ((DialogInterface) -> Unit)? = null,
    ): ConfirmAlertDialog {
        this.positiveButtonText = text
        this.onPositiveCallback = callback
        return this
    }

    fun setNeutralLabel(neutral: String?): ConfirmAlertDialog {
        this.neutralButtonText = neutral
        return this
    }

    fun setNeutral(
        text: String?,
        callback: ((DialogInterface) -> Unit)? = null,
    ): ConfirmAlertDialog {
        this.neutralButtonText = text
        this.onNeutralCallback = callback
        return this
    }

    fun setNegativeLabel(text: String?): ConfirmAlertDialog {
        this.negativeButtonText = text
        return this
    }

    fun setNegative(
        text: String?,
        callback: ((DialogInterface) -> Unit)? = null,
    ): ConfirmAlertDialog {
        this.negativeButtonText = text
        this.onNegativeCallback = callback
        return this
    }

    fun setBackground(color: Int): ConfirmAlertDialog {
        this.backgroundColor = color
        return this
    }

    fun setButtonsColor(color: Int) : ConfirmAlertDialog {
        this.buttonsColor = color
        return this
    }

    /**
     * Plain list items are skipped when the array is empty. Taps go to onItemClick and then the
     * callback, not through onClick.
     */
    fun setItems(items: Array<String>): ConfirmAlertDialog {
        this.arrItems = items
        return this
    }

    fun setItems(
        items: Array<String>,
        callback: ((DialogInterface, Int) -> Unit)?,
    ): ConfirmAlertDialog {
        this.arrItems = items
        this.onItemsCallback = callback
        return this
    }

    /**
     * The listener is handed straight to the builder, so single-choice taps bypass onClick and the
     * OnDialogClickListener.
     */
    fun setSingleChoiceItems(
        items: Array<String>,
        checkedItem: Int,
        listener: DialogInterface.OnClickListener
    ): ConfirmAlertDialog {
        this.singleChoiceItems = items
        this.checkedItem = checkedItem
        this.singleChoiceItemsListener = listener
        this.isSingleChoiceItems = true
        return this
    }

    fun setCancelable(cancelable: Boolean): ConfirmAlertDialog {
        this.cancelable = cancelable
        return this
    }

    /**
     * Attaches to the dialog that exists now and stores nothing. It therefore has no effect before
     * build() and is not carried into a dialog made by recreate().
     */
    fun setOnCancelListener(listener: () -> Unit): ConfirmAlertDialog {
        alertDialog?.setOnCancelListener { listener() }
        return this
    }

    /**
     * Stored, and also set on the current dialog if there is one. createAlertDialog does not
     * reapply it to a new dialog.
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        onDismissListener = listener
        alertDialog?.setOnDismissListener(onDismissListener)
    }

    // called by the dialog's own show listener, which colours the buttons
    fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        // Read only inside the show lambda when the dialog appears, so it may be set before or
        // after build().
        onShowListener = listener
    }

    /**
     * Requires a built dialog, because the window is read with !!. Replaces the window's callback
     * with a wrapper that keeps the old callback's behaviour and also forwards focus changes to
     * the listener. Calling it twice wraps the earlier wrapper.
     */
    fun setOnWindowCallbackWrapper(listener: WindowCallbackWrapper?) {
        val window: Window? = alertDialog?.window
        val callback = window!!.callback
        window.callback = object : WindowCallbackWrapper(callback) {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                super.onWindowFocusChanged(hasFocus)
                listener?.onWindowFocusChanged(hasFocus)
            }
        }
    }

    fun listener(listener: OnDialogClickListener): ConfirmAlertDialog {
        this.dialogClickListener = listener
        return this
    }

    /**
     * Reads every configuration field and assigns a new instance to alertDialog. It does not
     * dismiss an existing dialog; recreate() does that first.
     */
    private fun createAlertDialog() {

        // Any theme other than -1 is passed directly. With -1, the context is wrapped in the
        // overlay style and 0 is passed, so the builder takes its theme from that wrapped context.
        builder = if (theme != -1) MaterialAlertDialogBuilder(context, theme) else
            MaterialAlertDialogBuilder(
                ContextThemeWrapper(context, R.style.MyThemeOverlay_MaterialComponents_MaterialAlertDialog),
                0,
            )
        builder?.setCancelable(cancelable)
        alertDialog?.setCanceledOnTouchOutside(cancelable)
        title?.let { builder?.setTitle(it) }
        message?.let { builder?.setMessage(it) }

        if (isSingleChoiceItems) {
            builder?.setSingleChoiceItems(
                singleChoiceItems,
                checkedItem,
                singleChoiceItemsListener,
            )
        }

        contentView?.let { builder?.setView(it) }
        if (backgroundColor != 0) builder?.setBackground(ColorDrawable(ContextCompat.getColor(context, backgroundColor)))
        // A button is added only for a non-null label. This object is its click listener, so
        // presses arrive in onClick with the matching BUTTON_* constant as which.
        positiveButtonText?.let {
            builder?.setPositiveButton(it, this)
        }
        negativeButtonText?.let {
            builder?.setNegativeButton(it, this)
        }
        neutralButtonText?.let {
            builder?.setNeutralButton(it, this)
        }

        arrItems?.let {
            if (it.isNotEmpty()) {
                builder?.setItems(it) { dialogInterface, which ->
                    dialogClickListener?.onItemClick(dialogInterface, which)
                    onItemsCallback?.invoke(dialogInterface, which)
                }
            }
        }

        alertDialog = builder?.create()

        // The window exists right after create(), so the animation style is set before the first
        // show.
        alertDialog?.window!!.attributes.windowAnimations = R.style.inapp_DialogAnimation

        // The buttons and the title and message views are looked up here, at show time, rather
        // than at creation. Views that are absent, such as a button with no label, come back null
        // and are skipped by the safe calls.
        alertDialog?.setOnShowListener {
            alertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                ?.setTextColor(ContextCompat.getColor(context, buttonsColor))

            alertDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)
                ?.setTextColor(ContextCompat.getColor(context, buttonsColor))

            alertDialog?.getButton(AlertDialog.BUTTON_NEUTRAL)
                ?.setTextColor(ContextCompat.getColor(context, buttonsColor))

            alertDialog?.findViewById<TextView>(R.id.alertTitle)?.setTextColor(ContextCompat.getColor(context, titleColor))
            alertDialog?.findViewById<TextView>(android.R.id.message)?.setTextColor(ContextCompat.getColor(context, messageColor))
            // The caller's show listener runs last, after the colours are in place.
            onShowListener?.onShow(it)
        }
    }

    /**
     * Calling build() again re-reads the arguments. For factory-made dialogs this overwrites any
     * title, message or button label set through the setters since the last build.
     */
    fun build(): ConfirmAlertDialog {
        arguments?.let {
            title = it.getString(KEY_TITLE)
            message = it.getString(KEY_MSG)
            positiveButtonText = it.getString(KEY_OK)
            negativeButtonText = it.getString(KEY_CANCEL)
            neutralButtonText = it.getString(KEY_NEUTRAL)
        }

        createAlertDialog()

        return this
     }

    /**
     * Use after changing setters on a built dialog. It hides the current dialog if visible, then
     * builds a replacement from the current fields; the new dialog stays hidden until show().
     */
    fun recreate() {
        dismiss()
        createAlertDialog()
    }

    /**
     * Does nothing if the dialog is already visible or if build() has not run.
     */
    fun show(): ConfirmAlertDialog {
        if (alertDialog?.isShowing == false) {
            alertDialog?.dismiss()
            alertDialog?.show()
        }
        return this
    }

    fun dismiss() {
        if (alertDialog?.isShowing == true)
            alertDialog?.dismiss()
    }

    /**
     * which is one of the DialogInterface.BUTTON_* constants, and other values are ignored. For
     * each button the interface listener is told first, then the lambda.
     */
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                this@ConfirmAlertDialog.dialogClickListener?.onPositiveClick(dialogInterface)
                onPositiveCallback?.invoke(dialogInterface)
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                this@ConfirmAlertDialog.dialogClickListener?.onNegativeClick(dialogInterface)
                onNegativeCallback?.invoke(dialogInterface)
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                this@ConfirmAlertDialog.dialogClickListener?.onNeutralClick(dialogInterface)
                onNeutralCallback?.invoke(dialogInterface)
            }
            else -> {}
        }
    }

}
