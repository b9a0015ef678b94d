/*
 * Robolectric tests, run as a signed-in admin, that attach PDFs to events and posts and open them.
 * Each test starts at the main screen and goes through the calendar or the post composer. To pick
 * a PDF, a test writes a file into the app's files directory and returns its URI as the result of
 * the chooser the screen started. It then checks the backend store for the saved files and
 * thumbnails, or checks the ACTION_VIEW intent the app starts. `next` builds each screen from the
 * intent the previous one started, and `pdfBytes` supplies a minimal valid PDF.
 */
package app.quanonex.church.pdf

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.R
import app.quanonex.church.SignedInAsAdminTest
import app.quanonex.church.common.ui.media.PdfView
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventViewImpl
import app.quanonex.church.main.calendar.detail.EventDetailViewImpl
import app.quanonex.church.model.Event
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.post.creatoredit.CreateOrEditPostViewImpl
import app.quanonex.church.waitFor as waitForValue
import app.quanonex.church.descendants
import app.quanonex.church.texts
import backend.Store
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.joda.time.DateTime
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** PDFs picked through the system chooser for an event or a post, and an event's PDF opened, from the app's tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PdfTest : SignedInAsAdminTest() {
    @Test
    fun anEventIsCreatedWithTwoPdfsAndEditedToKeepOne() {
        val calendar = calendarOfYouth()
        click(calendar, R.id.calendar_create_event_button)
        val form = next(calendar, CreateOrEditEventViewImpl::class.java)
        form.findViewById<EditText>(R.id.create_or_edit_event_title_edit_text).setText("Parents evening")
        // Each row in this list is a TextView, and its start compound drawable is where the PDF
        // preview appears once it is ready.
        val pdfList = form.findViewById<ViewGroup>(R.id.create_or_edit_event_pdf_list)
        // Each pick is read in the background: the second comes once the first shows, as a user picks.
        pickPdf(form, R.id.create_or_edit_event_add_pdf_button, "agenda.pdf")
        waitFor { pdfList.childCount == 1 }
        pickPdf(form, R.id.create_or_edit_event_add_pdf_button, "minutes.pdf")
        // Create is tapped once both previews show.
        waitFor { pdfList.childCount == 2 && (0..1).all { (pdfList.getChildAt(it) as TextView).compoundDrawablesRelative[0] != null } }
        // The assertion message dumps every visible text, so a failure shows what the form
        // displayed instead.
        assertTrue(texts(form.window.decorView).toString(), app.getString(R.string.unable_to_open_file_error) !in texts(form.window.decorView))
        click(form, R.id.create_or_edit_event_finish_button)
        // Polls the store until the event with this title exists, so the rest of the test works
        // with the saved record and not the form.
        val created = waitForValue { server.withStore { events.values.firstOrNull { it.title == "Parents evening" } } }
        assertEquals(listOf("agenda.pdf", "minutes.pdf"), created.pdfs.map { it.name })
        // Every saved PDF needs a stored file that begins with the "%PDF" header, and its imageKey
        // must also name a stored file, which shows a thumbnail was uploaded with it.
        assertTrue(created.pdfs.all { pdf -> server.withStore { files[pdf.key]!!.bytes.decodeToString().startsWith("%PDF") && pdf.imageKey in files } })
        // The form closes itself only after the save finishes.
        waitFor { form.isFinishing }

        val detail = openEvent(calendar, "Parents evening")
        shadowOf(detail).clickMenuItem(R.id.event_detail_edit_menu_item)
        val edit = next(detail, CreateOrEditEventViewImpl::class.java)
        val editList = edit.findViewById<ViewGroup>(R.id.create_or_edit_event_pdf_list)
        waitFor { editList.childCount == 2 }
        // A long press on a row removes that PDF from the edit form, and idling the looper lets
        // that removal run before Finish is tapped.
        editList.getChildAt(0).performLongClick()
        ShadowLooper.idleMainLooper()
        click(edit, R.id.create_or_edit_event_finish_button)
        // The stored list must equal the second original entry alone: the first PDF is gone and
        // the kept one is unchanged.
        waitFor { server.withStore { events[created._id]!!.pdfs } == listOf(created.pdfs[1]) }
    }

    @Test
    fun aFileThatIsNoPdfCanNotBeOpened() {
        val calendar = calendarOfYouth()
        click(calendar, R.id.calendar_create_event_button)
        val form = next(calendar, CreateOrEditEventViewImpl::class.java)
        pickPdf(form, R.id.create_or_edit_event_add_pdf_button, "notes.pdf", "just some notes".toByteArray())
        waitFor { app.getString(R.string.unable_to_open_file_error) in texts(form.window.decorView) }
    }

    @Test
    fun anEventsPdfIsDownloadedAndOpened() {
        val bytes = pdfBytes()
        // A key without the file's extension, so the Downloads collection learns the type from the insert alone.
        val key = server.withStore { newId() }
        server.withStore {
            // The store record carries the MIME type next to the bytes.
            files[key] = Store.StoredFile("application/pdf", bytes)
            val youth = groups.values.first { it.name == "Youth" }.id
            // The event starts two days from now at 18:00 and ends an hour later.
            val start = DateTime.now().plusDays(2).withTime(18, 0, 0, 0)
            val event = Event(newId(), youth, "Bible study", start, start, start.plusHours(1), false, null, null,
                listOf(RemotePdf(key, "Guide.pdf", null, bytes.size.toLong())))
            events[event._id] = event
        }
        val detail = openEvent(calendarOfYouth(), "Bible study")
        val pdfs = detail.findViewById<RecyclerView>(R.id.event_detail_pdf_recycler_view)
        // Polls until the first PDF row is bound, then taps it to start the download.
        waitForValue { pdfs.findViewHolderForAdapterPosition(0) }.itemView.performClick()

        // The next activity the detail screen starts is the viewer request for the downloaded
        // file.
        val view = waitForValue { shadowOf(detail).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // The URI lies under the MediaStore Downloads collection, so the file was saved there
        // rather than kept private.
        assertTrue("${view.data}", view.data.toString().startsWith("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/"))
        assertEquals("application/pdf", app.contentResolver.getType(view.data!!))
        // Reading the URI back through the content resolver must return exactly the bytes the
        // backend served.
        assertArrayEquals(bytes, app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() })
    }

    @Test
    fun aPostsPdfIsShownAndThePostCanBeDone() {
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        val createPost = main.findViewById<View>(R.id.postsPageCreatePostButton)
        waitFor { createPost.isShown }
        createPost.performClick()
        val composer = next(main, CreateOrEditPostViewImpl::class.java)
        pickPdf(composer, R.id.createOrEditPostSelectPdfButton, "letter.pdf")
        val info = composer.findViewById<TextView>(R.id.pdf_view_info_text_view)
        waitFor { composer.findViewById<TextView>(R.id.pdf_view_name_text_view).text == "letter.pdf" }
        val toolbar = composer.findViewById<Toolbar>(R.id.toolbar)
        waitFor { toolbar.menu.findItem(R.id.create_or_edit_post_done)?.isEnabled == true }
        assertTrue(info.text.toString(), info.text != app.getString(R.string.error_show_pdf))
    }

    @Test
    fun aPostsPdfIsDownloadedAndOpenedAndThePostKeepsItsOtherPdf() {
        val bytes = pdfBytes()
        val adminId = app.sessionRepository.signedInUser!!._id
        // Two PDFs share the same bytes but are stored under separate new ids.
        val pdfs = listOf("Agenda.pdf", "Minutes.pdf").map { name ->
            server.withStore { newId().also { files[it] = Store.StoredFile("application/pdf", bytes) } }.let { RemotePdf(it, name, null, bytes.size.toLong()) }
        }
        val postId = server.withStore {
            addPost(groups.values.first { it.name == "Youth" }.id, adminId, "Papers for tonight").also { posts[it]!!.pdfs = pdfs }
        }
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        val name = waitForValue { main.window.decorView.descendants().firstOrNull { it is TextView && it.isShown && it.text == "Agenda.pdf" } }
        // Walks up from the name label through its parents to the enclosing PdfView and taps that
        // view, because the label alone may not handle clicks.
        generateSequence(name) { it.parent as? View }.first { it is PdfView }.performClick()

        // Drains started activities until one with ACTION_VIEW appears, skipping any others
        // started first.
        waitForValue { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }
        // After the download, the local copy of the post still lists both PDFs in their original
        // order.
        assertEquals(listOf("Agenda.pdf", "Minutes.pdf"), app.postRepository.getLocalPost(postId)!!.pdfs.map { it.name })
    }

    /** Main -> Calendar tab -> the Youth group, whose events its admin may create. */
    private fun calendarOfYouth(): Activity {
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        // Selecting the item ID switches the bottom navigation to the calendar tab.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.church_calendar
        val chips = main.findViewById<ViewGroup>(R.id.calendar_group_chip_group)
        // Waits for the group chip labelled Youth and taps it.
        waitForValue { chips.descendants().firstOrNull { it is TextView && it.text == "Youth" } }.performClick()
        waitFor { main.findViewById<View>(R.id.calendar_create_event_button).isShown }
        return main
    }

    /**
     * Waits for a TextView showing the title and climbs to its ancestor that is a direct child of
     * the list, that is the whole row. It taps that row and returns the event detail screen that
     * opens.
     */
    private fun openEvent(calendar: Activity, title: String): Activity {
        val list = calendar.findViewById<RecyclerView>(R.id.calendar_recycler_view)
        waitForValue {
            list.descendants().firstOrNull { it is TextView && it.text == title }?.let { row ->
                generateSequence(row) { it.parent as? View }.first { it.parent == list }
            }
        }.performClick()
        return next(calendar, EventDetailViewImpl::class.java)
    }

    /** Taps the button, then answers the system chooser it started with a file in the app's files, a small PDF unless told. */
    private fun pickPdf(activity: Activity, button: Int, name: String, bytes: ByteArray = pdfBytes()) {
        click(activity, button)
        // The button is expected to start the chooser for a result, so this poll fails if the
        // screen started nothing.
        val chooser = waitForValue { shadowOf(activity).nextStartedActivityForResult }
        val file = File(app.filesDir, name).apply { writeBytes(bytes) }
        // Delivers RESULT_OK with a file URI, as a document chooser would. Idling then lets the
        // screen process the result on the main thread.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        ShadowLooper.idleMainLooper()
    }

    /**
     * Asserts that the activity `from` started has the expected class. It then builds that
     * activity from the same intent and runs it through setup (create, start, resume), so its
     * extras reach it as in the app.
     */
    private fun next(from: Activity, type: Class<out Activity>): Activity {
        val intent = waitForValue { shadowOf(from).nextStartedActivity }
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    private fun click(activity: Activity, id: Int) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // a button that is not wired.
        assertTrue(activity.findViewById<View>(id).performClick())
        ShadowLooper.idleMainLooper()
    }

    /**
     * takeIf turns false into null, so this reuses the value-polling helper for plain conditions.
     */
    private fun waitFor(condition: () -> Boolean) = waitForValue { condition().takeIf { it } }
}

/** A one-page PDF with its cross-reference table. */
fun pdfBytes(): ByteArray {
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >>",
    )
    val pdf = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, body -> pdf.length.also { pdf.append("${i + 1} 0 obj\n$body\nendobj\n") } }
    val xref = pdf.length
    pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { pdf.append("%010d 00000 n \n".format(it)) }
    pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return pdf.toString().toByteArray()
}
