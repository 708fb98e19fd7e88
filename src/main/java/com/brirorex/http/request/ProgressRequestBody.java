/*
 * Wraps another RequestBody and reports bytes written so far, together with the total, to a
 * ProgressListener. Content type and length come from the wrapped body. writeTo routes the wrapped
 * body's output through a CountingSink, which forwards each chunk to the real sink and then counts
 * it.
 */
package com.brirorex.http.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {
    protected RequestBody delegate;
    protected ProgressListener listener;

    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns -1 when the wrapped body cannot report its length, which is the value OkHttp
        // uses for an unknown length.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink for each write restarts the count at zero if the body is written
        // again.
        countingSink = new CountingSink(sink);

        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink; without it the final
        // chunk might be neither sent nor reported.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // Reports the running total after forwarding: two 8192-byte writes report 8192, then
            // 16384.
            listener.onProgress(bytesWritten, ProgressRequestBody.this.contentLength());
        }
    }

    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength);
    }
}
