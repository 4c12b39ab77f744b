// Stand-in for Google Play's in-app review ReviewInfo, which this host lacks (no Play Store).
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
