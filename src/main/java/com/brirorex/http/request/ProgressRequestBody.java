package com.brirorex.http.request;

import b.aa;
import b.u;

import c.h;
import c.m_2;
import c.s;

import java.io.IOException;

public class ProgressRequestBody extends aa {
    protected aa delegate;
    protected ProgressListener listener;

    protected CountingSink countingSink;

    public ProgressRequestBody(aa delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public u a() {
        return delegate.a();
    }

    @Override
    public long b() {
        try {
            return delegate.b();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void a(c.d sink) throws IOException {
        countingSink = new CountingSink(sink);

        c.d bufferedSink = m_2.a(countingSink);
        delegate.a(bufferedSink);
        bufferedSink.flush();
    }

    protected final class CountingSink extends h {
        private long bytesWritten = 0;

        public CountingSink(s delegate) {
            super(delegate);
        }

        @Override
        public void a_(c.c_2 source, long byteCount) throws IOException {
            super.a_(source, byteCount);
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten, ProgressRequestBody.this.b());
        }
    }

    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength);
    }
}
