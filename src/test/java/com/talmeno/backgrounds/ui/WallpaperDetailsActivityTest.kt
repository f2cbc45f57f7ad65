/*
 * Tests the wallpaper details screen against StubServer. DetailsScreen fetches a wallpaper through
 * ServerClient, builds the open intent by tapping it in a real WPImagesAdapter list, and launches
 * the screen from that intent, optionally waiting for the image to decode. WallpaperSpy takes the
 * place of WallpaperManager's setBitmap, so set-as tests read back the chosen flags. The tests
 * cover stat counting, panel toggles, setting, downloading through the shadowed DownloadManager,
 * sharing through the FileProvider, and the report dialog's validation, success and failure paths.
 * Server counters are read from StubServer.api to confirm each event arrived once.
 */
package com.talmeno.backgrounds.ui

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talmeno.backgrounds.AppTest
import com.talmeno.backgrounds.R
import com.talmeno.backgrounds.ui.activities.WallpaperDetailsActivity
import com.talmeno.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.talmeno.backgrounds.utils.Constants
import com.talmeno.backgrounds.utils.server.retrofit.client.ResponseResult
import com.talmeno.backgrounds.utils.server.retrofit.client.ServerClient
import com.talmeno.backgrounds.utils.server.retrofit.model.codables.WPImages
import com.talmeno.backgrounds.utils.storage.StorageUtil
import java.io.File
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Opens the details screen as a list tap does (WPImagesAdapter's intent) for a wallpaper fetched by the app's client. */
abstract class DetailsScreen : AppTest() {

    /**
     * getWpById answers through a callback, so the result is captured in a local and the looper is
     * idled until it is set. Failure is ignored, so a failed fetch shows up as the idleUntil
     * assertion failing.
     */
    fun fetchWp(id: Long): WPImages {
        var wp: WPImages? = null
        ServerClient.getWpById(app, id, object : ResponseResult<WPImages, String?> {
            override fun success(data: WPImages?) { wp = data }
            override fun failure(error: String?) {}
        })
        assertTrue(idleUntil { wp != null })
        return wp!!
    }

    /**
     * Clicking a row of the real adapter inside a blank host activity gives the details screen
     * exactly the extras a list tap sends, not hand-written ones.
     */
    fun tapInList(wp: WPImages): Intent {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(host).apply {
            layoutManager = LinearLayoutManager(host)
            adapter = WPImagesAdapter(arrayListOf(wp)).apply { category = "Mosques" }
        }
        host.setContentView(list)
        // The RecyclerView lays out its row only after a looper pass, so the test waits for a
        // child before clicking it.
        assertTrue(idleUntil { list.childCount > 0 })
        list.getChildAt(0).performClick()
        return nextStarted()!!
    }

    fun openDetails(wp: WPImages, loaded: Boolean = true): WallpaperDetailsActivity {
        val a = launch(WallpaperDetailsActivity::class.java, tapInList(wp))
        // With loaded true, waits until the image view holds a BitmapDrawable. Tests of behaviour
        // before the image loads pass false, so they can act before that happens.
        if (loaded) assertTrue(idleUntil(10000) { image(a).drawable is BitmapDrawable })
        return a
    }

    fun image(a: Activity) = a.findViewById<ImageView>(R.id.iv_detail_wallpaper)
    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    fun click(v: View, id: Int) = assertTrue(v.findViewById<View>(id).performClick())
    /**
     * Takes the text from the last child of the toast's view group, which assumes the message is
     * that child. Returns null when no toast was shown.
     */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.let { v ->
        ((v as ViewGroup).getChildAt(v.childCount - 1) as TextView).text.toString()
    }
}

/** Records the screens set; Robolectric 4.18's own WallpaperManager shadow cannot load on SDK 35 (it names an API 36 class). */
@Implements(WallpaperManager::class)
class WallpaperSpy {
    /**
     * Static, so the shadow instance and the test read the same value. Tests reset it to 0 before
     * acting, since 0 matches none of the flags being checked.
     */
    companion object { @JvmField var which = 0 }

    @Implementation
    protected fun setBitmap(bitmap: Bitmap?, crop: Rect?, backup: Boolean, flags: Int): Int { which = flags; return 1 }

    @Implementation
    protected fun suggestDesiredDimensions(width: Int, height: Int) {}
}

@Config(shadows = [WallpaperSpy::class])
class WallpaperDetailsActivityTest : DetailsScreen() {

    @Test
    fun detailsShowTheWallpaperCountAViewAndToggleThePanels() {
        val wp = fetchWp(1)
        val a = openDetails(wp)
        val root = a.window.decorView
        // A large views count is shown abbreviated as 1.5k, while the downloads count of 310 is
        // shown as is.
        assertEquals("1.5k", text(root, R.id.tv_wallpaper_views_count))
        assertEquals("310", text(root, R.id.tv_wallpaper_downloads_count))
        assertEquals("image/png", text(root, R.id.tv_wallpaper_type))
        // Resolution and size fill in later, so they are polled rather than read once. The size
        // must have two decimals followed by Kb.
        assertTrue(idleUntil { text(root, R.id.tv_wallpaper_resolution) == "360x640" })
        assertTrue(idleUntil { text(root, R.id.tv_wallpaper_size).matches(Regex("\\d+\\.\\d\\d Kb")) })
        // The view event is sent asynchronously, so the test waits for the server counter to rise.
        // A fresh fetch then confirms it rose by exactly one.
        assertTrue(idleUntil { StubServer.api.wallpaper(1)!!.views > wp.views })
        assertEquals(wp.views + 1, fetchWp(1).views)

        val info = a.findViewById<View>(R.id.wp_info_container)
        assertEquals(View.GONE, info.visibility)
        click(root, R.id.more_container)
        // The visibility change is not immediate, so the looper is idled for a fixed span before
        // it is read.
        idleUntil(600)
        assertEquals(View.VISIBLE, info.visibility)
        assertEquals("Hide", text(root, R.id.more_textview))
        click(root, R.id.more_container)
        idleUntil(600)
        assertEquals(View.GONE, info.visibility)
        assertEquals("More", text(root, R.id.more_textview))

        val panel = a.findViewById<View>(R.id.info_details_view)
        // Image taps cycle the bottom panel and the action bar: one tap shows the panel, the next
        // hides both panel and bar, and a further pair leaves both showing.
        image(a).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        image(a).performClick()
        assertEquals(View.GONE, panel.visibility)
        assertFalse(a.supportActionBar!!.isShowing)
        image(a).performClick()
        image(a).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        assertTrue(a.supportActionBar!!.isShowing)
    }

    @Test
    fun setAsWallpaperOnHomeLockOrBoth() {
        val a = openDetails(fetchWp(2))
        val lock = WallpaperManager.FLAG_LOCK
        val home = WallpaperManager.FLAG_SYSTEM
        // Each set-as row is paired with the toast wording and the WallpaperManager flags it must
        // pass. The both row must combine system and lock.
        for ((row, where, flags) in listOf(Triple(R.id.rl_set_as_home_screen, "home screen", home),
            Triple(R.id.rl_set_as_lock_screen, "lock screen", lock), Triple(R.id.rl_set_as_both, "both screen", home or lock))) {
            WallpaperSpy.which = 0
            click(a.window.decorView, R.id.set_as_container)
            // The sheet is fetched again after every tap on the set-as container, and it must
            // close once a row is chosen.
            val sheet = ShadowDialog.getLatestDialog()
            assertTrue(sheet.isShowing)
            assertTrue(sheet.findViewById<View>(row).performClick())
            assertFalse(sheet.isShowing)
            assertEquals(flags, WallpaperSpy.which)
            assertEquals("Wallpaper set on the $where", toast())
        }
    }

    @Test
    fun actionsBeforeTheImageLoadsDoNothing() {
        WallpaperSpy.which = 0
        // Share and set-as run before any bitmap is shown. No share intent may start, and
        // setBitmap must not be reached, so the flags stay at 0.
        val a = openDetails(fetchWp(2), loaded = false)
        click(a.window.decorView, R.id.share_container)
        assertNull(nextStarted())
        click(a.window.decorView, R.id.set_as_container)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_set_as_both).performClick())
        assertEquals(0, WallpaperSpy.which)
    }

    @Test
    fun downloadAsksPermissionThenDownloadsCountsAndKnowsItExists() {
        val wp = fetchWp(3)
        val a = openDetails(wp)
        val dm = shadowOf(a.getSystemService(DownloadManager::class.java))
        val perm = Manifest.permission.READ_MEDIA_IMAGES
        click(a.window.decorView, R.id.download_container)
        // The first download tap must request READ_MEDIA_IMAGES rather than start a download.
        assertEquals(perm, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        // The permission result is delivered by calling onRequestPermissionsResult directly. A
        // denial must enqueue nothing.
        a.onRequestPermissionsResult(1, arrayOf(perm), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(0, dm.requestCount)

        shadowOf(app).grantPermissions(perm)
        a.onRequestPermissionsResult(1, arrayOf(perm), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(1, dm.requestCount)
        // The first request enqueued in this test is looked up as id 0.
        val id = 0L
        val request = shadowOf(dm.getRequest(id))
        assertEquals(wp.url, request.uri.toString())
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with its id
        // plays the system's finished download. That is what makes the screen show the saved toast
        // and send the downloads event.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        assertTrue(idleUntil { toast() == "Wallpaper saved to your gallery" })
        assertTrue(idleUntil { StubServer.api.wallpaper(3)!!.downloads > wp.downloads })
        assertEquals(wp.downloads + 1, fetchWp(3).downloads)

        // the file lands where the app looks for it: a second tap says it exists and downloads nothing
        assertEquals(File(StorageUtil(a).pathDirectory, "3.png").path, File(request.destination.path!!).path)
        // The shadow writes no file, so the file and its parent folder are created by hand before
        // the second tap. That tap must toast and leave the request count at 1.
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeText("png")
        click(a.window.decorView, R.id.download_container)
        assertEquals("This wallpaper is already downloaded", toast())
        assertEquals(1, dm.requestCount)
    }

    @Test
    fun failedDownloadSaysSoAndCountsNothing() {
        val wp = fetchWp(4)
        val a = openDetails(wp)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        click(a.window.decorView, R.id.download_container)
        val dm = shadowOf(a.getSystemService(DownloadManager::class.java))
        // A failed status on the same request makes the completion broadcast show a failure toast,
        // and the server's downloads count must stay unchanged.
        shadowOf(dm.getRequest(0)).status = DownloadManager.STATUS_FAILED
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        assertTrue(idleUntil { toast() == "Download failed" })
        assertEquals(wp.downloads, fetchWp(4).downloads)
    }

    @Test
    fun shareSendsTheShownImageThroughTheFileProvider() {
        val a = openDetails(fetchWp(4))
        click(a.window.decorView, R.id.share_container)
        val sent = nextStarted()!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("image/*", sent.type)
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.talmeno.backgrounds.provider", uri.authority)
        // The shared file is expected under a fixed name in the app's external pictures folder.
        // The URI must be the one FileProvider gives for that file under the app's authority.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shared_wallpaper.png")
        assertEquals(FileProvider.getUriForFile(app, "com.talmeno.backgrounds.provider", file), uri)
        val shared = BitmapFactory.decodeFile(file.path)
        val shown = (image(a).drawable as BitmapDrawable).bitmap
        // Matching dimensions show the shared file was written from the shown bitmap without
        // scaling.
        assertEquals(shown.width to shown.height, shared.width to shared.height)
        // The share text must end with the app's package name.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/com.talmeno.backgrounds"))
    }

    /**
     * Opens a details screen and taps the report link. The dialog is the latest one shown, and a
     * short idle lets it settle before its fields are read.
     */
    private fun openReport(wpId: Long): Pair<WallpaperDetailsActivity, android.app.Dialog> {
        val a = openDetails(fetchWp(wpId))
        click(a.window.decorView, R.id.report_textview)
        val dialog = ShadowDialog.getLatestDialog()
        idleUntil(300)
        return a to dialog
    }

    @Test
    fun reportIsSentAndTheServerAnswerShown() {
        val (_, d) = openReport(5)
        // The ticket id is shown before sending. It must match the ticket StubServer records and
        // appear in the success message.
        val ticket = text(d.window!!.decorView, R.id.tv_ticket_id)
        val spinner = d.findViewById<Spinner>(R.id.sp_dialog_report_select_option)
        assertEquals(listOf("Copyright", "Sexual", "Offensive", "Not of public internet", "Bad Quality", "Other"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        d.findViewById<EditText>(R.id.edit_text_email).setText("reader@example.org")
        d.findViewById<EditText>(R.id.edit_text_subject).setText("Not mine")
        val send = d.findViewById<Button>(R.id.send_msg_btn)
        send.performClick()
        // While the request is in flight, the button reads Sending… and is disabled, which blocks
        // a second submission.
        assertEquals("Sending…", send.text.toString())
        assertFalse(send.isEnabled)
        assertTrue(idleUntil { d.findViewById<View>(R.id.result_parent).visibility == View.VISIBLE })
        assertEquals("Thank you, your report was received. Ticket: $ticket", text(d.window!!.decorView, R.id.tv_sent_result))
        val sent = StubServer.api.tickets.last()
        assertEquals(ticket, sent.ticketId)
        // Kind and fields are checked in one list. The spinner choice goes out as subject, the
        // email field as email and the subject field as text, with the wallpaper id as
        // wp_identifier.
        assertEquals(listOf("report", "5", "Copyright", "reader@example.org", "Not mine"),
            listOf(sent.kind) + listOf("wp_identifier", "subject", "email", "text").map { sent.fields[it] })
    }

    @Test
    fun reportRefusesMissingFieldsAndCountsLetters() {
        val (_, d) = openReport(5)
        val before = StubServer.api.tickets.size
        val email = d.findViewById<EditText>(R.id.edit_text_email)
        val subject = d.findViewById<EditText>(R.id.edit_text_subject)
        val body = d.findViewById<EditText>(R.id.edit_text_body)
        val send = d.findViewById<Button>(R.id.send_msg_btn)
        // The body starts hidden while the subject shows. Each send tap reports the next missing
        // field, first email, then subject.
        assertEquals(View.GONE, body.visibility)
        assertEquals(View.VISIBLE, subject.visibility)
        send.performClick()
        assertEquals("Required!", email.error)
        email.setText("reader@example.org")
        send.performClick()
        assertEquals("Required!", subject.error)
        subject.setText("Blurry")
        // The counter reads length over limit: Blurry is 6 of 30 while the subject field is in
        // use. Choosing index 5, Other, shows the body, and the counter moves to its limit of
        // 1500, where Wrong category reads 14.
        assertEquals("6/30", text(d.window!!.decorView, R.id.edit_text_body_count))
        d.findViewById<Spinner>(R.id.sp_dialog_report_select_option).setSelection(5)
        idleUntil(300)
        assertEquals(View.VISIBLE, body.visibility)
        send.performClick()
        assertEquals("Required!", body.error)
        // A refused send must not reach the server, so after a wait the ticket count is unchanged.
        idleUntil(1000)
        assertEquals(before, StubServer.api.tickets.size)
        body.setText("Wrong category")
        assertEquals("14/1500", text(d.window!!.decorView, R.id.edit_text_body_count))
        send.performClick()
        assertTrue(idleUntil { StubServer.api.tickets.size > before })
        // With Other chosen, the body text goes out as the subject field in place of a spinner
        // label.
        assertEquals("Wrong category", StubServer.api.tickets.last().fields["subject"])
    }

    @Test
    fun reportErrorIsShownThenTheFormComesBack() {
        val (_, d) = openReport(5)
        // The port was just bound and released, so nothing listens there and the send fails to
        // connect.
        Constants.apiURL = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/wp/api/v3/"
        d.findViewById<EditText>(R.id.edit_text_email).setText("reader@example.org")
        d.findViewById<EditText>(R.id.edit_text_subject).setText("Not mine")
        val send = d.findViewById<Button>(R.id.send_msg_btn)
        send.performClick()
        assertTrue(idleUntil { d.findViewById<View>(R.id.result_parent).visibility == View.VISIBLE })
        assertTrue(text(d.window!!.decorView, R.id.tv_sent_result).startsWith("Sending failed: "))
        assertTrue(send.isEnabled)
        // After the failure the button is enabled again at once. The form comes back on its own
        // after a delay, with the button reading Send again.
        assertTrue(idleUntil(6000) { d.findViewById<View>(R.id.form_parent).visibility == View.VISIBLE })
        assertEquals("Send", send.text.toString())
    }
}
