/*
 * Stand-in for the PDF SDK: a viewer's configuration (here the page it opens on); it is kept in
 * saved instance state.
 */
package com.pspdfkit.configuration.activity;

import android.content.Context;

import java.io.Serializable;

public class PdfActivityConfiguration implements Serializable {
    private final int page;

    private PdfActivityConfiguration(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public static class Builder {
        private int page;

        public Builder(Context context) {
        }

        public Builder(PdfActivityConfiguration configuration) {
            page = configuration.page;
        }

        public Builder page(int page) {
            this.page = page;
            return this;
        }

        public PdfActivityConfiguration build() {
            return new PdfActivityConfiguration(page);
        }
    }
}
