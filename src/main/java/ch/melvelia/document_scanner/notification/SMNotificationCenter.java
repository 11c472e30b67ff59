package ch.melvelia.document_scanner.notification;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton class that implements the notification center
 *
 * Class which allows to notify all registered listeners that data has been
 * changed. You don't need to instantiate this class since it's a singleton,
 * rather get an instance of it and notify it any time you get new data that
 * might result in changes in the user interface.
 */
public class SMNotificationCenter {

    private static SMNotificationCenter _instance = null;
    private ExecutorService _pool;

    // ArrayList of SMNotificationListener elements
    private ArrayList<SMNotificationListener> listeners = new ArrayList<>();

    // Singleton - there will be always only one instance of this class
    private SMNotificationCenter() {

        // Prepare a new task pool
        _pool = Executors.newFixedThreadPool(1);
    }

    public static synchronized SMNotificationCenter getInstance() {
        if (_instance == null) {
            _instance = new SMNotificationCenter();
        }

        return _instance;
    }

    /**
     * Adds a SMNotificationListener listener to the
     * ArrayList of listeners
     *
     * @param listener The SMNotificationListener to add
     */
    public synchronized void addListener(SMNotificationListener listener) {
        listeners.add(listener);
    }

    /**
     * Notifies all listeners on a single worker thread.
     *
     * @param data The data object that is forwarded to all listeners
     */
    public synchronized void notifyDataChanged(final Object data) {
        if (data != null)
            Log.d("notify", "notifyDataChanged: " + data.getClass().getCanonicalName());

        // iterate over all listeners and perform their dataChanged calls
        for (SMNotificationListener listener : listeners) {
            _pool.execute(new Runnable() {
                @Override
                public void run() {
                    listener.dataChanged(data);
                }
            });
        }
    }

    /**
     * Remove a SMNotificationListener element from the
     * listeners ArrayList
     *
     * @param listener The SMNotificationListener to delete
     */
    public synchronized void removeListener(SMNotificationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Static wrapper
     *
     * @param listener The SMNotificationListener to add
     */
    public static void add(SMNotificationListener listener) {
        getInstance().addListener(listener);
    }

    /**
     * Static wrapper
     *
     * @param data Object defining the model
     */
    public static void notify(Object data) {
        getInstance().notifyDataChanged(data);
    }

    /**
     * Static wrapper
     *
     * @param listener The SMNotificationListener to delete
     *
     */
    public static void remove(SMNotificationListener listener) {
        getInstance().removeListener(listener);
    }
}
