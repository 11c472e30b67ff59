/*
 * Stand-in for the Mono runtime (the Xamarin host): register binds the native n_* methods listed in
 * a peer class's __md_methods through the JNI library libmonoruntime (stubs/native), which forwards
 * every call to dispatch and so to the instance's managed peer.
 */
package mono.android;

import java.util.ArrayList;
import java.util.List;

public class Runtime {
    static {
        System.loadLibrary("monoruntime");
    }

    /**
     * @param methods lines of "name:signature:connector", as the peer classes list them
     */
    public static void register(String managedType, Class<?> type, String methods) {
        List<String> names = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String line : methods.split("\n")) {
            String[] parts = line.split(":");
            if (parts.length >= 2) {
                names.add(parts[0]);
                signatures.add(parts[1]);
            }
        }
        registerNatives(type, names.toArray(new String[0]), signatures.toArray(new String[0]));
    }

    private static native void registerNatives(Class<?> type, String[] names, String[] signatures);

    /** Reached from every registered native method, with its arguments boxed. */
    static Object dispatch(Object instance, String method, Object[] args) {
        ManagedPeer peer = TypeManager.peerOf(instance);
        if (peer == null) {
            throw new IllegalStateException("No managed peer for " + instance.getClass().getName() + "." + method);
        }
        peer.invoked(method, args);
        return null;
    }
}
