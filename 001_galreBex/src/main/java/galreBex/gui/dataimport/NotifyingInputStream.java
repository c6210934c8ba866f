/*
 * Wraps a stream and keeps a running byte count. After each successful read, skip or reset, it
 * reports the new total to the subclass via positionChanged. mark saves the count and reset
 * restores it, so the reported position follows the underlying stream.
 */
package galreBex.gui.dataimport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream, der nach jedem Lesen die Anzahl der bisher gelesenen Bytes meldet (Fortschrittsanzeige).
 */
public abstract class NotifyingInputStream extends FilterInputStream {

    private long gelesen = 0;
    private long markiert = 0;

    protected NotifyingInputStream(InputStream in) {
        super(in);
    }

    /**
     * @param bytesReadSoFar Anzahl der bisher insgesamt gelesenen Bytes
     */
    protected abstract void positionChanged(long bytesReadSoFar);

    @Override
    public int read() throws IOException {
        int b = super.read();
        // -1 signals end of stream and is not counted.
        if (b != -1) {
            weiter(1);
        }
        return b;
    }

    /**
     * FilterInputStream.read(byte[]) calls this method, so whole-array reads are counted here
     * once.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        // Zero or -1 bytes leave the count and listener untouched.
        if (n > 0) {
            weiter(n);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long s = super.skip(n);
        if (s > 0) {
            weiter(s);
        }
        return s;
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        markiert = gelesen;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // Example: mark at 100, read 50 more (150), and reset reports 100 again.
        gelesen = markiert;
        positionChanged(gelesen);
    }

    private void weiter(long n) {
        gelesen += n;
        positionChanged(gelesen);
    }
}
