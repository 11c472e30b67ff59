/*
 * Drives the Compose DocumentView and its DocumentState against a real PdfUiFragment inside
 * Robolectric activities. pdf writes a tiny PDF with the requested page count to a temporary file.
 * waitUntil polls, because the fragment and its document appear only after the main looper has run
 * following setContent. The tests check four things: the state and the fragment follow each
 * other's page, a configured start page is honoured, the state survives activity recreation, and
 * an activity without fragment support is refused.
 */
package com.pspdfkit.jetpack.compose

import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.ui.PdfUiFragment
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// A composition that throws stops Compose's frame dispatch in this sandbox, so the refusal runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class DocumentViewTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Every call writes the same doc.pdf, but TemporaryFolder gives each test a fresh folder; page
     * objects plus a Pages object with /Count are enough for the page counts the tests assert.
     */
    private fun pdf(pages: Int): Uri {
        val objects = (1..pages).joinToString("\n") { "$it 0 obj << /Type /Page /Parent 99 0 R >> endobj" }
        val file = File(folder.root, "doc.pdf")
        file.writeText("%PDF-1.7\n$objects\n99 0 obj << /Type /Pages /Count $pages >> endobj\n%%EOF")
        return Uri.fromFile(file)
    }

    /**
     * Each of the 200 rounds advances the main looper by 20 ms of simulated time and then sleeps
     * 10 ms of real time so that work on other threads can progress. After about 2 s of sleeping,
     * it fails with the given description.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * single() throws unless exactly one fragment is attached, so this also fails if DocumentView
     * adds more than its own fragment.
     */
    private fun FragmentActivity.uiFragment() = supportFragmentManager.fragments.single() as PdfUiFragment

    @Test
    fun documentViewShowsTheDocumentAndFollowsItsPage() {
        val uri = pdf(5)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        lateinit var state: DocumentState
        // -1 means composition has not yet read a page.
        var shownPage = -1
        activity.setContent {
            state = rememberDocumentState(uri)
            // The host shows the page number, as an app around the viewer does.
            shownPage = state.currentPage
            DocumentView(state)
        }
        // The attached fragment and its inner PdfFragment must both be present before the document
        // can be read.
        waitUntil("the fragment") { activity.supportFragmentManager.fragments.isNotEmpty() && activity.uiFragment().pdfFragment != null }
        val pdfFragment = activity.uiFragment().requirePdfFragment()
        assertEquals(5, pdfFragment.document.pageCount)

        // Moving the fragment must reach the state and trigger a recomposition that reads page 3.
        pdfFragment.setPageIndex(3, true)
        waitUntil("the state to follow the page") { state.currentPage == 3 && shownPage == 3 }

        // scrollToPage suspends, so runBlocking runs it on the test thread; the fragment's page
        // index is then polled.
        runBlocking { state.scrollToPage(1) }
        waitUntil("the fragment to scroll") { pdfFragment.pageIndex == 1 }
    }

    @Test
    fun documentViewByUriStartsOnTheConfiguredPage() {
        val uri = pdf(4)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContent {
            DocumentView(rememberDocumentState(uri, PdfActivityConfiguration.Builder(activity).page(2).build()))
        }
        waitUntil("the fragment") { activity.supportFragmentManager.fragments.isNotEmpty() && activity.uiFragment().pdfFragment != null }
        // The page set on the PdfActivityConfiguration passed to rememberDocumentState becomes the
        // starting page.
        assertEquals(2, activity.uiFragment().requirePdfFragment().pageIndex)

        val plain = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The Uri overload builds its own state and still loads all four pages.
        plain.setContent { DocumentView(uri) }
        waitUntil("the fragment") { plain.supportFragmentManager.fragments.isNotEmpty() && plain.uiFragment().pdfFragment != null }
        assertEquals(4, plain.uiFragment().requirePdfFragment().document.pageCount)
    }

    /** The host app's screen: the viewer and the page number it shows. */
    @Composable
    private fun Viewer(uri: Uri, onState: (DocumentState) -> Unit) {
        val state = rememberDocumentState(uri)
        onState(state)
        state.currentPage
        DocumentView(state)
    }

    @Test
    fun recreatedActivityRestoresTheState() {
        val uri = pdf(6)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        var state: DocumentState? = null
        // One content for both activities: saved state is keyed by the position in the composition.
        val content: @Composable () -> Unit = { Viewer(uri) { state = it } }
        controller.get().setContent(content = content)
        waitUntil("the fragment") { controller.get().supportFragmentManager.fragments.isNotEmpty() && controller.get().uiFragment().pdfFragment != null }
        runBlocking { state!!.scrollToPage(4) }
        waitUntil("the fragment to scroll") { controller.get().uiFragment().pdfFragment?.pageIndex == 4 }

        // recreate replaces the activity, so controller.get() now returns the new one and the
        // content has to be set again.
        controller.recreate()
        // The old state is kept so the test can wait for a different instance to be reported
        // instead of reading the old one.
        val first = state
        controller.get().setContent(content = content)
        waitUntil("the restored state") { state !== first }
        assertEquals(4, state!!.currentPage)
        assertEquals(uri, state!!.documentUri)
    }

    @Test
    fun refusesAnActivityWithoutFragments() {
        val uri = pdf(1)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The exception surfaces while the main looper runs the composition, so idle() has to be
        // inside the asserted block.
        assertThrows(NonFragmentActivityException::class.java) {
            activity.setContent { DocumentView(uri) }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
