/*
 * Stand-in for the PDF SDK: DocumentView was composed outside a FragmentActivity.
 */
package com.pspdfkit.jetpack.compose;

public class NonFragmentActivityException extends RuntimeException {
    public NonFragmentActivityException() {
        super("DocumentView must be used in a FragmentActivity");
    }
}
