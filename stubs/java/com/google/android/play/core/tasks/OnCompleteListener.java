// Stand-in for Google Play Core's OnCompleteListener, which this host lacks.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
