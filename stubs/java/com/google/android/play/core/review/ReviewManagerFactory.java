// Stand-in for Google Play's in-app review ReviewManagerFactory, which this host lacks (no Play Store).
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
