// Replacement for the maker's helper library (it.zalrotia.andlib): stopwatch giving elapsed time as an ISO-8601 duration.
package it.zalrotia.andlib.util;

import java.util.Locale;

public class Timer {

    private long start = -1;

    public Timer(boolean start) {
        if (start)
            start();
    }

    public void start() {
        start = System.currentTimeMillis();
    }

    /** Elapsed time since start, e.g. "PT1.234S"; "PT0.000S" when not started. */
    public String getTimeISO() {
        long ms = start < 0 ? 0 : System.currentTimeMillis() - start;
        return String.format(Locale.ROOT, "PT%d.%03dS", ms / 1000, ms % 1000);
    }
}
