/*
 * Stand-in for the PDF SDK: access to its thread pools.
 */
package com.pspdfkit.internal;

public class sf {
    private static final t threads = new t();

    public static t u() {
        return threads;
    }
}
