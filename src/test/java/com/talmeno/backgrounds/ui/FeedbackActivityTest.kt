/*
 * Drives the feedback form against the stub server. A filled form becomes one ticket and a
 * thank-you carrying the ticket id. A blank field is refused on the spot. A server error is shown
 * before the form returns with its text kept. Each test starts with isFeedBackGiven set to false
 * and a newly launched activity, and tickets are counted from the size seen before sending, so
 * tickets left by other tests do not count.
 */
package com.talmeno.backgrounds.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.talmeno.backgrounds.AppTest
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.FeedbackActivity
import com.talmeno.backgrounds.utils.Constants
import com.talmeno.backgrounds.utils.prefs.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.StubServer

class FeedbackActivityTest : AppTest() {

    private lateinit var a: FeedbackActivity

    @Before
    fun open() {
        // Reset before launch so each test's final check of the flag reflects only its own send.
        AppPreferences.getInstance().isFeedBackGiven = false
        a = launch(FeedbackActivity::class.java)
    }

    private fun field(id: Int) = a.findViewById<EditText>(id)
    private fun shown(id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    private fun result() = a.findViewById<TextView>(R.id.tv_sent_result).text.toString()

    /**
     * All three fields are set before the click, so the activity reads the new values when send
     * runs.
     */
    private fun send(email: String, subject: String, body: String) {
        field(R.id.edit_text_email).setText(email)
        field(R.id.edit_text_subject).setText(subject)
        field(R.id.edit_text_body).setText(body)
        a.findViewById<Button>(R.id.send_msg_btn).performClick()
    }

    @Test
    fun feedbackIsSentAndTheServersAnswerShown() {
        val before = StubServer.api.tickets.size
        send("user@example.com", "Nice app", "More wallpapers please")
        // The answer comes over the network, so up to 10 seconds of idling is allowed before the
        // result panel must show.
        assertTrue(idleUntil(10000) { shown(R.id.result_parent) })
        assertFalse(shown(R.id.form_parent))

        // drop(before) keeps only tickets made by this send, and single() also fails if the send
        // made two.
        val ticket = StubServer.api.tickets.drop(before).single()
        assertEquals("feedback", ticket.kind)
        assertEquals("user@example.com", ticket.fields["email"])
        assertEquals("Nice app", ticket.fields["subject"])
        assertEquals("More wallpapers please", ticket.fields["text"])
        // The ticket id in the shown text must be the one the stub server stored, which ties the
        // answer to this request.
        assertEquals("Thank you, your feedback was received. Ticket: ${ticket.ticketId}", result())
        assertTrue(AppPreferences.getInstance().isFeedBackGiven)
    }

    @Test
    fun eachEmptyFieldIsRefusedAndNothingSent() {
        val before = StubServer.api.tickets.size
        val required = a.getString(R.string.feedback_required_msg)
        val ids = listOf(R.id.edit_text_email, R.id.edit_text_subject, R.id.edit_text_body)
        // Each pass blanks one field in turn: first email, then subject, then body.
        for (blank in ids) {
            // Errors from the previous pass are cleared so only the current blank field can carry
            // one.
            ids.forEach { field(it).error = null }
            // Two spaces rather than an empty string, so a value made only of whitespace must also
            // count as empty.
            val v = ids.map { if (it == blank) "  " else "filled" }
            send(v[0], v[1], v[2])
            idleUntil(300)
            // Only the blank field shows the required message; the filled ones have no error.
            ids.forEach { assertEquals(if (it == blank) required else null, field(it).error?.toString()) }
            assertTrue(shown(R.id.form_parent))
            assertTrue(a.findViewById<Button>(R.id.send_msg_btn).isEnabled)
        }
        // No ticket was created across all three passes.
        assertEquals(before, StubServer.api.tickets.size)
        assertFalse(AppPreferences.getInstance().isFeedBackGiven)
    }

    @Test
    fun serverErrorIsShownThenTheFormComesBack() {
        // Points the API at a path the stub server does not serve, so the request ends in Not
        // Found.
        Constants.apiURL = StubServer.baseUrl + "/wp/api/none/"
        send("user@example.com", "Nice app", "Hello")
        assertTrue(idleUntil(10000) { shown(R.id.result_parent) })
        // The shown text is the error label followed by the server's message.
        assertEquals(a.getString(R.string.sending_error_label) + " an error occurred in Not Found", result())
        assertFalse(AppPreferences.getInstance().isFeedBackGiven)

        // The result panel stays for a while, then the form comes back without a new click; up to
        // 6 seconds is allowed.
        assertTrue(idleUntil(6000) { shown(R.id.form_parent) })
        assertFalse(shown(R.id.result_parent))
        assertTrue(a.findViewById<Button>(R.id.send_msg_btn).isEnabled)
        assertEquals(a.getString(R.string.send_label), a.findViewById<Button>(R.id.send_msg_btn).text.toString())
        // The body typed before the failed send is still in its field.
        assertEquals("Hello", field(R.id.edit_text_body).text.toString())
    }
}
