package ch.melvelia.document_scanner.notification;

import android.app.Activity;
import android.app.Fragment;

import java.util.ArrayList;

/**
 * Fragment class that conforms to SMNotificationListener
 *
 * Use this class if you need to implement SMNotificationListener in a fragment
 * class. This way you don't need to create your own dataChanged method since
 * it's already implemented here. Instead, implement fragmentDataChanged, which
 * is called on the UI thread.
 */
public abstract class SMNotifiableFragment extends Fragment implements SMNotificationListener {

    /**
     * Should the fragment receive callbacks
     */
    private boolean mShouldReceiveNotifications;

    /**
     * List of classes the fragment is interested in.
     *
     * If the list is null, all notifications are forwarded to fragmentDataChanged.
     * Otherwise only notifications whose object's class is contained in this list
     * are forwarded.
     */
    protected ArrayList observedClasses;

    /**
     * Occurs if new data has been set. If a notification is received, it calls
     * fragmentDataChanged.
     */
    @Override
    public synchronized void dataChanged(final Object model) {

        if (!mShouldReceiveNotifications){
            return;
        }

        if (observedClasses == null || (model != null && observedClasses.contains(model.getClass()))) {
            Activity mainActivity = getActivity();
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragmentDataChanged(model);
                    }
                });
            }
        }
    }

    /**
     * Occours after the notification center updated and the result
     * should be forwarded to the notifiable fragment
     * @param model the object passed to the notification center
     */
    public abstract void fragmentDataChanged(Object model);

    /**
     * Stops receiving notifications and unregisters from the notification center
     */
    @Override
    public synchronized void onPause() {
        super.onPause();
        mShouldReceiveNotifications = false;
        SMNotificationCenter.getInstance().removeListener(this);
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        mShouldReceiveNotifications = true;
        SMNotificationCenter.getInstance().addListener(this);
    }
}
