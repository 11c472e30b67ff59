/*
 * Stand-in for the PDF SDK: a token that keeps the system bars shown while it is held.
 */
package com.pspdfkit.internal.ui;

public class a$b {
}
