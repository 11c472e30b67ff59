/*
 * Stand-in for the PDF SDK: remembers a DocumentState across recomposition and activity
 * recreation, through DocumentState.Saver.
 */
package com.pspdfkit.jetpack.compose

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import com.pspdfkit.configuration.activity.PdfActivityConfiguration

@Suppress("UNCHECKED_CAST")
@Composable
@ExperimentalPSPDFKitApi
public fun rememberDocumentState(
    documentUri: Uri,
    configuration: PdfActivityConfiguration = PdfActivityConfiguration.Builder(LocalContext.current).build(),
): DocumentState = rememberSaveable(documentUri, saver = DocumentState.Saver as Saver<DocumentState, Any>) {
    DocumentState(documentUri, configuration, configuration.page)
}
