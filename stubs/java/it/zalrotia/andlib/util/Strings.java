// Replacement for the maker's helper library (it.zalrotia.andlib): null-safe string helpers.
package it.zalrotia.andlib.util;

public final class Strings {

    private Strings() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** Null sorts before any string. */
    public static int compareTo(String a, String b, boolean ignoreCase) {
        if (a == null)
            return b == null ? 0 : -1;
        if (b == null)
            return 1;
        return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }
}
