/*
 * Stand-in for the PDF SDK: its thread pools, by priority.
 */
package com.pspdfkit.internal;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class t {
    public Scheduler b(int priority) {
        return Schedulers.io();
    }
}
