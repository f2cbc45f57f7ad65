/*
 * Updates the report form once a send request completes. Both outcomes hide the progress bar, and
 * when the send button still shows the sending label, the form is swapped for a result panel. On
 * success, the server's message is shown and the subject field is cleared through the activity's
 * handler. On failure, an error line is shown, the form is restored after five seconds, and the
 * send button is re-enabled.
 */
package com.talmeno.backgrounds.ui.activities

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPEvent

class ReportSendResult(
    private val submitProgressBar: ProgressBar,
    private val btnSendMsg: Button,
    private val activity: WallpaperDetailsActivity,
    private val resultParent: LinearLayout,
    private val formParent: LinearLayout,
    private val resultTextView: TextView,
    private val subjectEditText: EditText
) : ResponseResult<WPEvent?, String> {
    override fun success(wpEvent: WPEvent?) {
        submitProgressBar.visibility = View.GONE

        if (btnSendMsg.text == activity.self.resources.getString(R.string.sending_label)) {
            resultParent.visibility = View.VISIBLE
            formParent.visibility = View.GONE

            // A null event leaves the result view blank because msg is read through a safe call.
            resultTextView.text = wpEvent?.msg
        }

        activity.mHandler.post {
            subjectEditText.setText("")
        }
    }

    override fun failure(eventErrorMsg: String?) {
        submitProgressBar.visibility = View.GONE

        if (btnSendMsg.text == activity.resources.getString(R.string.sending_label)) {
            resultParent.visibility = View.VISIBLE
            formParent.visibility = View.GONE

            val whatWentWrong: String =
                activity.resources.getString(R.string.sending_error_label) + " " + eventErrorMsg

            resultTextView.text = whatWentWrong

            activity.mHandler.postDelayed({
                resultParent.visibility = View.GONE
                formParent.visibility = View.VISIBLE
                resultTextView.text = ""
                btnSendMsg.text = activity.resources.getString(R.string.send_label)
            }, 5000)
        }

        btnSendMsg.isEnabled = true
    }
}
