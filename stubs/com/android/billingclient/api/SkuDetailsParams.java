// Stand-in for the Google Play Billing client (4.x): which products to query.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    final List<String> skus;

    private SkuDetailsParams(List<String> skus) { this.skus = skus; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<String> skus;

        public Builder setSkusList(List<String> skus) { this.skus = skus; return this; }

        /** Every product of the stand-in is a one-time (INAPP) product. */
        public Builder setType(String type) { return this; }

        public SkuDetailsParams build() { return new SkuDetailsParams(skus); }
    }
}
