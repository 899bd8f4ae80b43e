/*
 * Glide calls getResourceFetcher for each URL string. The fetcher opens its own HttpURLConnection
 * and follows 3xx redirects itself, at most five. On a 2xx response it wraps the body so that
 * every read Glide makes reports the running byte count and the Content-Length to the
 * ProgressHandler. loadData leaves the connection and stream in fields, and cleanup closes them,
 * so cleanup only has something to close after loadData has run. cancel only stops the redirect
 * loop before it opens its next connection.
 */
package com.telrodor.sensenow.common.utils.glide.progress;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Glide loader for http(s) image URLs that reports the download progress to a ProgressHandler.
 */
public class ProgressLoaderFactory implements StreamModelLoader<String> {

    /**
     * Fifteen seconds, applied separately to connecting and to reading, on every hop of a redirect
     * chain.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final int MAX_REDIRECTS = 5;

    private final ProgressHandler handler;

    public ProgressLoaderFactory(ProgressHandler handler) {
        this.handler = handler;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new ProgressFetcher(model, handler);
    }

    private static class ProgressFetcher implements DataFetcher<InputStream> {
        private final String url;
        private final ProgressHandler handler;
        private HttpURLConnection connection;
        private InputStream stream;
        private volatile boolean cancelled;

        ProgressFetcher(String url, ProgressHandler handler) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            URL current = new URL(url);
            for (int redirects = 0; ; redirects++) {
                if (cancelled) {
                    return null;
                }
                connection = (HttpURLConnection) current.openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setUseCaches(false);
                // Redirects are followed in the loop below rather than by HttpURLConnection, so
                // their number can be capped and a relative Location can be resolved against the
                // current URL.
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                if (code / 100 == 2) {
                    break;
                }
                // Trace: with redirects at 0 to 4, a 3xx response is followed, so five redirects
                // pass; a sixth 3xx response (redirects == 5) fails the test and throws below, as
                // does any other status such as 404.
                if (code / 100 == 3 && redirects < MAX_REDIRECTS) {
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    if (location == null) {
                        throw new IOException("Redirect without location: " + url);
                    }
                    current = new URL(current, location);
                    continue;
                }
                throw new IOException("Request failed " + code + ": " + url);
            }
            // getContentLength gives -1 when the size is not known, and postProgress turns that
            // into a percent of -1.
            final long total = connection.getContentLength();
            stream = new FilterInputStream(connection.getInputStream()) {
                private long read;

                @Override
                public int read() throws IOException {
                    int b = super.read();
                    if (b >= 0) {
                        count(1);
                    }
                    return b;
                }

                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    int n = super.read(buffer, offset, length);
                    // End of stream (-1) and reads of zero bytes add nothing to the count.
                    if (n > 0) {
                        count(n);
                    }
                    return n;
                }

                private void count(int n) {
                    read += n;
                    if (handler != null) {
                        // read is cumulative: for example, after three reads of 8192 bytes from a
                        // 49152-byte body, postProgress gets 24576 of 49152, which is 50%.
                        handler.postProgress(read, total);
                    }
                }
            };
            return stream;
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        /**
         * Glide builds its cache key from this id, so equal URL strings share cached data whatever
         * handler is attached.
         */
        @Override
        public String getId() {
            return url;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
