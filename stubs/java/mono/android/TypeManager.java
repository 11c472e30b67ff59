/*
 * Stand-in for the Mono runtime (the Xamarin host): Activate binds a new Java peer to a managed
 * object of the named type.
 */
package mono.android;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public class TypeManager {
    private static final Map<Object, ManagedPeer> peers = Collections.synchronizedMap(new IdentityHashMap<>());

    public static void Activate(String typeName, String signature, Object instance, Object[] parameters) {
        peers.put(instance, new ManagedPeer(typeName));
    }

    /** The managed object bound to the Java peer, or null when none was activated. */
    public static ManagedPeer peerOf(Object instance) {
        return peers.get(instance);
    }
}
