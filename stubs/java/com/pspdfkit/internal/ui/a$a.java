/*
 * Stand-in for the PDF SDK: the UI host that immersive mode (class a) reports bar changes to.
 */
package com.pspdfkit.internal.ui;

public interface a$a {
}
