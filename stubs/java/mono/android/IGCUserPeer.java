/*
 * Stand-in for the Mono runtime (the Xamarin host): the interface its Java peers implement so that
 * the garbage collector bridge can keep and drop their references.
 */
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
