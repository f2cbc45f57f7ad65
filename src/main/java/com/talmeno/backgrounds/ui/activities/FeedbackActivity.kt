/*
 * Feedback form screen. sendFeedback checks the three fields, locks the form while the server call
 * runs, then swaps the form for a result text. A success stores that feedback was given and clears
 * the body. A failure, or a reply carrying an error, shows the error and restores the form after 5
 * seconds for another try. mHandler holds that delayed reset and is cleared in onDestroy, so the
 * reset never runs on a destroyed screen.
 */
package com.talmeno.backgrounds.ui.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.views.CenteredToolbar
import com.talmeno.backgrounds.utils.KeyboardUtils
import com.talmeno.backgrounds.utils.prefs.AppPreferences
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.client.ServerClient
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPEvent
import helpers.ToolbarHelper
import progress.LoadingDrawable

class FeedbackActivity : BaseCompatActivity() {

    private val mHandler = Handler(Looper.getMainLooper())
    private val mToolbar by lazy { findViewById<CenteredToolbar>(R.id.toolbar) }
    private val mFormParent by lazy { findViewById<LinearLayout>(R.id.form_parent) }
    private val mResultParent by lazy { findViewById<LinearLayout>(R.id.result_parent) }
    private val mResultTextView by lazy { findViewById<TextView>(R.id.tv_sent_result) }
    private val mEmailEditText by lazy { findViewById<EditText>(R.id.edit_text_email) }
    private val mSubjectEditText by lazy { findViewById<EditText>(R.id.edit_text_subject) }
    private val mBodyEditText by lazy { findViewById<EditText>(R.id.edit_text_body) }
    private val mSendButton by lazy { findViewById<Button>(R.id.send_msg_btn) }
    private val mProgressBar by lazy { findViewById<ProgressBar>(R.id.send_msg_progress_bar) }

    private fun initToolbar() {
        // action bar with the back arrow going back
        ToolbarHelper.setup(this, mToolbar)
    }

    private fun sendFeedback() {
        val email = mEmailEditText.text.toString().trim()
        val subject = mSubjectEditText.text.toString().trim()
        val body = mBodyEditText.text.toString().trim()
        val required = getString(R.string.feedback_required_msg)
        // Each blank field gets its own error before the return, so all missing fields are marked
        // at once. The input is trimmed, so spaces alone count as blank.
        if (email.isBlank()) mEmailEditText.error = required
        if (subject.isBlank()) mSubjectEditText.error = required
        if (body.isBlank()) mBodyEditText.error = required
        if (email.isBlank() || subject.isBlank() || body.isBlank()) return

        // Disabling the button stops a second tap from sending twice while the call runs.
        mProgressBar.visibility = View.VISIBLE
        mSendButton.text = getString(R.string.sending_label)
        mSendButton.isEnabled = false
        KeyboardUtils.hideKeyboard(this, mBodyEditText)
        ServerClient.sendFeedback(self, subject, "unknown", email, body, object : ResponseResult<WPEvent, String?> {
            // The server callbacks switch to the UI thread because they change views.
            override fun success(data: WPEvent?) = runOnUiThread {
                // A null reply also takes this branch: its error is null, so feedback is marked as
                // given and the result text is empty.
                if (data?.error == null) {
                    AppPreferences.getInstance().isFeedBackGiven = true
                    mBodyEditText.setText("")
                    showResult(data?.msg.orEmpty())
                } else {
                    // A reply with an error goes through the failure path, with its delayed return
                    // to the form.
                    failure(data.error)
                }
            }

            override fun failure(error: String?) = runOnUiThread {
                showResult(getString(R.string.sending_error_label) + " " + error)
                // back to the form after a while, to try again
                mHandler.postDelayed({
                    mResultParent.visibility = View.GONE
                    mFormParent.visibility = View.VISIBLE
                    mResultTextView.text = ""
                    mSendButton.text = getString(R.string.send_label)
                    // Only this path re-enables the button; after a success it stays disabled.
                    mSendButton.isEnabled = true
                }, 5000)
            }
        })
    }

    private fun showResult(text: String) {
        mProgressBar.visibility = View.GONE
        mFormParent.visibility = View.GONE
        mResultParent.visibility = View.VISIBLE
        mResultTextView.text = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        setContentView(R.layout.activity_feedback)
        initToolbar()
        mProgressBar.indeterminateDrawable = LoadingDrawable()
        mSendButton.setOnClickListener { sendFeedback() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending form reset if the screen closes within those 5 seconds.
        mHandler.removeCallbacksAndMessages(null)
    }
}
