package com.pspdfkit.jetpack.compose

import android.net.Uri
import androidx.annotation.IntRange
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.setValue
import com.pspdfkit.configuration.activity.PdfActivityConfiguration

/**
 * State of the document displayed in the [DocumentView] composable.
 */
@ExperimentalPSPDFKitApi
public class DocumentState
/**
 * Instances are only built inside this module, such as by the Saver below.
 */
internal constructor(
    /**
     * The URI of the document displayed in the [DocumentView] composable.
     */
    public val documentUri: Uri,

    /**
     * [PdfActivityConfiguration] to configure the PDF.
     */
    public val configuration: PdfActivityConfiguration,

    /**
     * Zero-based index of the current page.
     */
    @IntRange(from = 0L) startingPage: Int,
) {
    // Snapshot state, so composables reading currentPage recompose when it changes, which lets
    // DocumentView move the fragment to the new page.
    private var currentPageState by mutableStateOf(startingPage)

    /**
     * The zero-based index of current page displayed in the document view.
     */
    public val currentPage: Int
        @IntRange(from = 0L)
        get() = currentPageState

    /**
     * Scrolls to the page with the given [page] index.
     *
     * @param page The index of the page to scroll to.
     */
    public suspend fun scrollToPage(@IntRange(from = 0L) page: Int) {
        // Only records the index; the view reacts to the change on recomposition.
        currentPageState = page
    }

    // The restore indexes must match the save order: URI at 0, configuration at 1, page at 2.
    internal companion object {
        /**
         * A [Saver] that saves the state of the [DocumentState] and rebuilds it. This keeps the state across configuration changes.
         */
        val Saver: Saver<DocumentState, *> = listSaver<DocumentState, Any>(
            // Saves the state of the [DocumentState].
            save = { listOf(it.documentUri, it.configuration, it.currentPage) },
            // Rebuilds the [DocumentState] from the saved values.
            restore = {
                DocumentState(
                    documentUri = it[0] as Uri,
                    configuration = it[1] as PdfActivityConfiguration,
                    startingPage = it[2] as Int,
                )
            },
        )
    }
}
