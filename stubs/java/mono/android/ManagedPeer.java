/*
 * Stand-in for the Mono runtime (the Xamarin host): the managed object behind a Java peer. Instead
 * of running .NET code it records each call that reaches it, with its arguments.
 */
package mono.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManagedPeer {
    private final String managedType;
    private final List<String> methods = new ArrayList<>();
    private final List<List<Object>> arguments = new ArrayList<>();

    ManagedPeer(String managedType) {
        this.managedType = managedType;
    }

    synchronized void invoked(String method, Object[] args) {
        methods.add(method);
        arguments.add(Arrays.asList(args));
    }

    public String getManagedType() {
        return managedType;
    }

    /** The names of the native methods called, in order. */
    public synchronized List<String> getMethods() {
        return new ArrayList<>(methods);
    }

    /** The arguments of the call at the given position. */
    public synchronized List<Object> getArguments(int call) {
        return arguments.get(call);
    }
}
