// Replacement for the maker's helper library (it.zalrotia.andlib): input stream whose skip() skips all it is asked to.
package it.zalrotia.andlib.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FlushedInputStream extends FilterInputStream {

    public FlushedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long total = 0;
        while (total < n) {
            long skipped = in.skip(n - total);
            if (skipped == 0) {
                if (read() < 0)
                    break;
                skipped = 1;
            }
            total += skipped;
        }
        return total;
    }
}
