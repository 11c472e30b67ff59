/*
 * Stand-in for the PDF SDK: list helpers.
 */
package com.pspdfkit.internal;

import java.util.List;

public class ListUtils {
    public interface Action {
        void apply(Object item);
    }

    public static void forEach(List<?> items, Action action) {
        for (Object item : items) {
            action.apply(item);
        }
    }
}
