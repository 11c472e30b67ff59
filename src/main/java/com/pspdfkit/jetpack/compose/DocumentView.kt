/*
 * Hosts a PDF UI fragment inside Compose and keeps its page in sync with a DocumentState both
 * ways. The fragment is built once per URI and configuration, placed in a FragmentContainerView
 * through AndroidView, and committed in a LaunchedEffect keyed on that fragment. Page changes made
 * in Compose reach the fragment through the AndroidView update block. Page changes made in the
 * fragment come back through a document listener that writes into the state.
 */
package com.pspdfkit.jetpack.compose

import android.annotation.SuppressLint
import android.net.Uri
import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.withStarted
import com.pspdfkit.R
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.listeners.DocumentListener
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PdfUiFragmentBuilder
import kotlinx.coroutines.launch

/**
 * A [@Composable][Composable] that shows the PDF document at the [documentUri].
 */
@Keep
@Composable
@ExperimentalPSPDFKitApi
public fun DocumentView(documentUri: Uri, modifier: Modifier = Modifier) {
    // Delegates to the state-based overload, using a state from rememberDocumentState for this
    // URI.
    DocumentView(
        documentState = rememberDocumentState(documentUri),
        modifier = modifier,
    )
}

/** A [@Composable][Composable] that shows the PDF document tracked by the [documentState].
 */
@SuppressLint("pspdfkit-experimental")
@Keep
@Composable
@ExperimentalPSPDFKitApi
public fun DocumentView(documentState: DocumentState, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The fragment transaction below needs the activity's supportFragmentManager, so any other
    // context type fails here.
    val activity = context as? FragmentActivity ?: throw NonFragmentActivityException()

    // Changing the URI or configuration builds a new fragment, which also restarts the
    // LaunchedEffect keyed on it.
    val fragment = remember(key1 = documentState.documentUri, key2 = documentState.configuration) {
        PdfUiFragmentBuilder
            .fromUri(activity, documentState.documentUri)
            .configuration(documentState.configuration)
            .build()
    }

    AndroidView(
        modifier = modifier,
        factory = { viewContext ->
            // Container that hosts the PDF fragment.
            FragmentContainerView(viewContext).apply { id = R.id.pspdf__compose_fragment_container }
        },
        update = {
            fragment.pdfFragment?.let { pdfFragment ->
                if (pdfFragment.document != null && pdfFragment.pageIndex != documentState.currentPage) {
                    // Nothing is pushed until the document has loaded. The inequality check stops
                    // a change reported by the fragment from echoing back: after a swipe to page
                    // 3, the listener sets the state to 3, and here 3 equals 3, so nothing
                    // happens.
                    pdfFragment.setPageIndex(documentState.currentPage, true)
                }
            }
        },
    )

    val scope = rememberCoroutineScope()

    LaunchedEffect(fragment) {
        activity.supportFragmentManager
            .beginTransaction()
            .replace(R.id.pspdf__compose_fragment_container, fragment)
            .commit()

        // Page changes are tracked once the fragment has started.
        fragment.lifecycle.withStarted {
            // scrollToPage is a suspend function, so each reported page is written to the state
            // from a coroutine in the composition's scope.
            fragment.requirePdfFragment().addPageChangedListener { page ->
                scope.launch { documentState.scrollToPage(page) }
            }
        }
    }
}

/**
 * Adapts DocumentListener to a lambda that forwards only page changes; the other callbacks keep
 * their default behaviour.
 */
private fun PdfFragment.addPageChangedListener(onPageChanged: (Int) -> Unit) {
    addDocumentListener(object : DocumentListener {
        override fun onPageChanged(document: PdfDocument, pageIndex: Int) {
            onPageChanged(pageIndex)
        }
    })
}
