/*
 * Handles document actions for the hosting PDF screen and returns true for the actions it takes
 * over, false for all others. Named find, search and outline actions toggle views, and print and
 * save-as open dialogs. An embedded-file action that asks for a new window starts an asynchronous
 * chain: the file is looked up by name, prepared for sharing on a background scheduler, then
 * opened through a new viewer intent at the action's page. Failures in the lookup or the opening
 * step are only logged.
 */
package com.pspdfkit.internal.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToEmbeddedAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentActionListener;
import com.pspdfkit.document.files.EmbeddedFile;
import com.pspdfkit.document.sharing.DocumentSharingProviderProcessor;
import com.pspdfkit.internal.bj;
import com.pspdfkit.internal.sf;
import com.pspdfkit.ui.PSPDFKitViews;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.utils.PdfLog;

public final class b implements DocumentActionListener {

    @NonNull
    private final e host;

    public b(@NonNull e host) {
        this.host = host;
    }

    /**
     * Returns true as soon as the lookup is subscribed, before the file is found, so a missing
     * file still counts as handled and only logs an error.
     */
    private boolean executeEmbeddedAction(@NonNull GoToEmbeddedAction action) {
        // We should handle this just if the action is a new window action.
        if (!action.isNewWindow()) {
            return false;
        }

        // Only handled when a document is loaded.
        final PdfFragment fragment = this.host.fragment;
        if (!TextUtils.isEmpty(action.getPdfPath()) && fragment != null && fragment.getDocument() != null) {
            // Case 0 of the consumer class forwards each found file, together with this action, to
            // openEmbeddedFile(action, file).
            fragment
                    .getDocument()
                    .getEmbeddedFilesProvider()
                    .getEmbeddedFileWithFileNameAsync(action.getPdfPath(), true)
                    .subscribe(new b$$ExternalSyntheticLambda0(0, this, action),
                            error -> PdfLog.e("PSPDFKit.EmbeddedFiles", error, "Embedded file could not be found"));
            return true;
        }

        return false;
    }

    @Override
    public boolean onExecuteAction(@NonNull Action action) {
        // Only the GOTO_EMBEDDED and NAMED types are examined; any other type, and any named type
        // other than the five listed, reaches the final false.
        switch (action.getType()) {
            case GOTO_EMBEDDED:
                return executeEmbeddedAction((GoToEmbeddedAction) action);
            case NAMED:
                NamedAction namedAction = (NamedAction) action;
                switch (namedAction.getNamedActionType()) {
                    case FIND:
                    case SEARCH:
                        ((bj) host.getViews()).toggleView(PSPDFKitViews.Type.VIEW_SEARCH, 0L);
                        return true;
                    case OUTLINE:
                        ((bj) host.getViews()).toggleView(PSPDFKitViews.Type.VIEW_OUTLINE, 0L);
                        return true;
                    case PRINT:
                        host.showPrintDialog();
                        return true;
                    case SAVEAS:
                        host.showSaveAsDialog();
                        return true;
                }
                break;
        }
        return false;
    }

    private void openEmbeddedFile(GoToEmbeddedAction action, EmbeddedFile file) {
        // The action's page index becomes the page the new viewer opens at.
        openEmbeddedFile(file, action.getPageIndex());
    }

    private void openEmbeddedFile(@NonNull final EmbeddedFile file, @IntRange(from = 0) final int page) {
        final AppCompatActivity activity = host.getHostingActivity();
        // Preparation is subscribed on the scheduler returned by sf.u().b(10); the activity is
        // read once here and is the one that later starts the new viewer.
        DocumentSharingProviderProcessor.prepareEmbeddedFileForSharing(activity, file)
                .subscribeOn(sf.u().b(10))
                .subscribe(r -> openInNewViewer(page, activity, r),
                        error -> PdfLog.e("PSPDFKit.EmbeddedFiles", error, "Embedded file could not be opened"));
    }

    private void openInNewViewer(final int pageIndex, final Activity activity, final Uri uri) {
        // Copies the host's configuration and overrides only the start page, so the new viewer
        // keeps every other setting.
        PdfActivityConfiguration configuration = new PdfActivityConfiguration.Builder(host.getConfiguration())
                .page(pageIndex)
                .build();
        PdfActivityIntentBuilder builder = PdfActivityIntentBuilder.fromUri(activity, uri).configuration(configuration);
        // A PdfActivity subclass is kept as the target so the new viewer uses the same class; for
        // other activities the builder chooses the class.
        if (activity instanceof PdfActivity) {
            builder.activityClass(activity.getClass());
        }
        activity.startActivity(builder.build());
    }

    /**
     * Static bridge that lets code outside this class reach the private openInNewViewer.
     */
    public static void $r8$lambda$FS0JQX30mn2GQNDG7ZrFRlIeq38(b handler, int pageIndex, Activity activity, Uri uri) {
        handler.openInNewViewer(pageIndex, activity, uri);
    }

    /**
     * Target of case 0 in b$$ExternalSyntheticLambda0, which reaches the private openEmbeddedFile
     * through it.
     */
    public static void $r8$lambda$gLflo1Gy447orNe_tgZWMUh_Ikw(b handler, GoToEmbeddedAction action, EmbeddedFile file) {
        handler.openEmbeddedFile(action, file);
    }
}
