// Transcoder entry point. Re-encoding needs the device's media codecs, a media engine this build
// stands in for: the stand-in writes the source unchanged to the output path, reporting progress,
// completion, cancellation and failure to the listener on the main thread as a real transcode
// would.
package net.mivivex.androidtranscoder;

import android.os.Handler;
import android.os.Looper;

import net.mivivex.androidtranscoder.format.MediaFormatStrategy;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One shared instance owns a single worker thread and a main-thread Handler: transcodeVideo queues
 * a job on the worker, and every listener call is posted back through the Handler, so the listener
 * sees its events in the order they were posted.
 */
public class MediaTranscoder {

    /** Transcode callbacks, all on the main thread. */
    public interface Listener {
        /** Progress from 0 to 1. */
        void onTranscodeProgress(double progress);

        /** Completed. */
        void onTranscodeCompleted();

        /** Cancelled through the returned Future. */
        void onTranscodeCanceled();

        /** Failed. */
        void onTranscodeFailed(Exception exception);
    }

    private static MediaTranscoder instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that concurrent first calls create only one instance, and with it one worker
     * thread; all callers share that thread, so transcodes run one after another in submission
     * order.
     */
    public static synchronized MediaTranscoder getInstance() {
        if (instance == null) {
            instance = new MediaTranscoder();
        }
        return instance;
    }

    /**
     * cancel(true) on the returned Future interrupts the worker, and copy turns that into
     * onTranscodeCanceled; completion or failure is posted after all of that job's progress posts,
     * so the listener never sees progress after the outcome.
     */
    public Future<Void> transcodeVideo(final FileDescriptor source, final String outPath, final MediaFormatStrategy format, final Listener listener) {
        return executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    copy(source, outPath, listener);
                } catch (InterruptedException ex) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeCanceled();
                        }
                    });
                    throw ex;
                } catch (final Exception ex) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeFailed(ex);
                        }
                    });
                    // Rethrown after the listener post, so the Future's get also fails, with this
                    // exception as the cause of an ExecutionException.
                    throw ex;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTranscodeCompleted();
                    }
                });
                return null;
            }
        });
    }

    private void copy(FileDescriptor source, String outPath, final Listener listener) throws IOException, InterruptedException {
        FileInputStream in = new FileInputStream(source);
        // The size is read once, before copying; an empty source reads -1 at once, so it posts no
        // progress, only completion.
        long total = in.getChannel().size();
        long done = 0;
        FileOutputStream out = new FileOutputStream(outPath);
        try {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked once per chunk, so a cancel stops the copy at the next 64 KB boundary;
                // Thread.interrupted also clears the flag before the InterruptedException is
                // thrown.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                out.write(buffer, 0, read);
                done += read;
                // For a 204800-byte source the reads are 65536, 65536, 65536 and 8192 bytes,
                // giving 0.32, 0.64, 0.96 and 1.0; a reported size of 0 gives 1.0 instead of
                // dividing by zero.
                final double progress = total > 0 ? (double) done / total : 1.0;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTranscodeProgress(progress);
                    }
                });
            }
        } finally {
            // The output is closed on every path, including an interrupt or a failed write.
            out.close();
        }
    }

    private void post(Runnable task) {
        main.post(task);
    }
}
