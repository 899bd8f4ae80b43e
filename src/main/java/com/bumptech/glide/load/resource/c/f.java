/*
 * Loads bitmaps from a decoder one at a time in a loop. e() advances the decoder, builds a target
 * holding the decoder's index and a display time, and starts a load through the request builder.
 * When the bitmap arrives, the target posts message 1 for that time. The handler then calls
 * a(a_2), which makes that target current, passes its index to the callback, posts the old one for
 * clearing and starts the next load. Flags d (running), e (load in flight) and h (cleared) gate
 * the loop.
 */
package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.e_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

class f {
    private final com.bumptech.glide.b.a_2 b;
    private final Handler c;
    private final b_2 a;
    private e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> f_3;
    private boolean d = false;
    private boolean e = false;
    private boolean h;
    private a_2 g;

    /**
     * With no handler given, one on the main looper using callback c is made, so delivery and
     * clearing run on the main thread.
     */
    f(b_2 callback, com.bumptech.glide.b.a_2 gifDecoder, Handler handler,
            e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new c());
        }
        this.a = callback;
        this.b = gifDecoder;
        this.c = handler;
        this.f_3 = requestBuilder;
    }

    public f(Context context, b_2 callback, com.bumptech.glide.b.a_2 gifDecoder,
            int width, int height) {
        this(callback, gifDecoder, null,
                a(context, gifDecoder, width, height, g_2.a(context).a()));
    }

    /**
     * Uses the decoder as source, DiskCacheStrategy.NONE so frames skip the disk cache, and a
     * fixed width and height.
     */
    private static e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> a(
            Context context, com.bumptech.glide.b.a_2 gifDecoder, int width, int height,
            com.bumptech.glide.load.engine.a.c bitmapPool) {
        h frameTransformation = new h(bitmapPool);
        g gifFrameResourceDecoder = new g();
        com.bumptech.glide.load.a_2 frameOptions =
                com.bumptech.glide.load.resource.a_2.b();
        return g_2.b(context).a(gifFrameResourceDecoder, com.bumptech.glide.b.a_2.class)
                .a(gifDecoder).a(Bitmap.class).b(frameOptions).b(frameTransformation).b(true)
                .b(DiskCacheStrategy.NONE).b(width, height);
    }

    /**
     * Null is rejected up front instead of being passed into the builder.
     */
    public void a(com.bumptech.glide.load.f<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        f_3 = f_3.b(new com.bumptech.glide.load.f[]{transformation});
    }

    /**
     * A second call while running does nothing; h is reset so later frames are shown, not cleared.
     */
    public void a() {
        if (d) {
            return;
        }
        d = true;
        h = false;

        e();
    }

    public void b() {
        d = false;
    }

    /**
     * Stops the loop and releases the current target; setting h makes any load still in flight be
     * cleared on arrival.
     */
    public void c() {
        b();
        if (g != null) {
            g_2.a(g);
            g = null;
        }
        h = true;
    }

    /**
     * Null before the first frame arrives and after c().
     */
    public Bitmap d() {
        return g != null ? g.b_() : null;
    }

    /**
     * e stays true until a(a_2) takes the result, so only one load runs at a time; a stop by b()
     * takes effect only here, so a load already started still delivers.
     */
    private void e() {
        if (!d || e) {
            return;
        }
        e = true;

        b.a();
        // Example: at uptime 1000 ms with b() returning 100, the frame is posted for 1100 ms.
        long targetTime = SystemClock.uptimeMillis() + b.b();
        a_2 target = new a_2(c, b.d(), targetTime);
        // A new d with a random UUID is passed on each load, and since d equals only by UUID, no
        // two loads share it.
        f_3.b(new d()).a(target);
    }

    void a(a_2 target) {
        // After c(), a late result goes straight to message 2 for clearing instead of becoming
        // current.
        if (h) {
            c.obtainMessage(2, target).sendToTarget();
            return;
        }

        a_2 previous = g;
        g = target;
        a.b(target.b);

        // The replaced target is cleared by a posted message, after the new frame has taken its
        // place.
        if (previous != null) {
            c.obtainMessage(2, previous).sendToTarget();
        }

        // Clearing e lets e() start the next load; if b() stopped the loop, e() returns at once.
        e = false;
        e();
    }

    public interface b_2 {
        void b(int index);
    }

    /**
     * One frame's bitmap with its index and display time; b_() is null until the load stores a
     * result.
     */
    static class a_2 extends com.bumptech.glide.request.b.g<Bitmap> {
        private final Handler a;
        private final int b;
        private final long c;

        private Bitmap d;

        public a_2(Handler handler, int index, long targetTime) {
            this.a = handler;
            this.b = index;
            this.c = targetTime;
        }

        public Bitmap b_() {
            return d;
        }

        @Override
        public void a(Bitmap resource,
                com.bumptech.glide.request.a.c<? super Bitmap> transition) {
            this.d = resource;

            // Deliver the frame once its display time is reached
            Message msg = a.obtainMessage(1, this);
            a.sendMessageAtTime(msg, c);
        }
    }

    // Message 1: a frame is ready to be shown; message 2: a frame target is to be cleared
    private class c implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                a_2 target = (a_2) msg.obj;
                a(target);
                return true;
            } else if (msg.what == 2) {
                g_2.a((a_2) msg.obj);
            }
            // Only message 1 is reported as handled; message 2 and any other fall through to
            // false.
            return false;
        }
    }

    /**
     * Equality and hash code depend only on the UUID.
     */
    static class d implements com.bumptech.glide.load.b_2 {
        private final UUID a;

        public d() {
            this(UUID.randomUUID());
        }

        d(UUID id) {
            this.a = id;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof d) {
                d other = (d) o;
                return other.a.equals(a);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }

        @Override
        public void a(MessageDigest messageDigest) throws UnsupportedEncodingException {
            throw new UnsupportedOperationException("Not implemented");
        }
    }
}
