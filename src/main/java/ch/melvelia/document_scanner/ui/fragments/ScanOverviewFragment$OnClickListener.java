package ch.melvelia.document_scanner.ui.fragments;

import android.util.Log;
import android.view.View;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;

public class  ScanOverviewFragment$OnClickListener implements View.OnClickListener {

    final ScanOverviewFragment fragment;

    public ScanOverviewFragment$OnClickListener(ScanOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
         int id = v.getId();
         if(id == R.id.imageViewSaveButton ){
                if(v.isEnabled()){

                    SMDocumentScannerFactory.getSharedInstance().sendCurrentResult();
                    SMDocumentScannerFactory.getSharedInstance().setResumeDocument(false);
                    fragment.getActivity().finish();
                }
         }else if( id == R.id.imageViewBackButton ){
                FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler$FragmentType.SCAN);

         } else if (id == R.id.textViewHeader) {
             Log.d(ScanOverviewFragment.TAG, "onClick: textview");
             FragmentStateHandler.getInstance().showDialog(FragmentStateHandler$DialogType.EDIT_DOCUMENT_NAME);
         }
    }
}
