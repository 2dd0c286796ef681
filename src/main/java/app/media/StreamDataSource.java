/*
 * Adapts an a_2.f_2 source to Android's MediaDataSource. readAt repositions the source through c
 * only when asked for an offset other than the one tracked since the last read. It clamps each
 * read to the byte count the source's d stream reports available and advances the tracked position
 * by the bytes read.
 */
package app.media;

import android.media.MediaDataSource;

import java.io.IOException;

import app.media.a_2;

/**
 * A MediaDataSource reading from a seekable stream.
 */
public final class StreamDataSource extends MediaDataSource {
    public final a_2.f_2 source;
    /**
     * Offset reached after the last read, starting at 0. It is -1 after a failed read, which skips
     * the end-of-stream check on the next reposition.
     */
    public long position;

    public StreamDataSource(a_2.f_2 source) {
        this.source = source;
    }

    @Override
    public final int readAt(final long requestedPosition, final byte[] buffer, final int offset, final int size) throws IOException {
        if (size == 0) {
            return 0;
        }

        if (requestedPosition < 0) {
            return -1;
        }

        a_2.f_2 s = source;
        try {
            final long currentPosition = this.position;

            long readPosition = requestedPosition;
            int readSize = size;

            // set input stream to requested position
            if (currentPosition != readPosition) {

                // requested position is beyond the end of the stream
                if (currentPosition >= 0 && readPosition >= currentPosition + s.d.available())  {
                    return -1;
                }

                s.c(readPosition);

                position = readPosition;
            }

            final int sizeAvailable = s.d.available();
            if (readSize > sizeAvailable) {
                readSize = sizeAvailable;
            }

            readSize = s.read(buffer, offset, readSize);

            // A negative read count falls through to the failure path, the same as an exception.
            if (readSize >= 0) {
                position += readSize;
                return readSize;
            }
        } catch (final IOException e) {
        }
        // reading stream failed
        position = -1;
        return -1;
    }

    @Override
    public final long getSize() throws IOException {
        // for streams size is unknown
        return -1;
    }

    @Override
    public final void close() throws IOException {
    }
}
