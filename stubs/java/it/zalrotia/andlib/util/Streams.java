// Replacement for the maker's helper library (it.zalrotia.andlib): quiet stream closing.
package it.zalrotia.andlib.util;

import java.io.Closeable;
import java.io.IOException;

public final class Streams {

    private Streams() {
    }

    public static void close(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
