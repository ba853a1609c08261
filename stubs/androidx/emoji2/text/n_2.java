// Stand-in for the emoji library's font-provider metadata loader (AndroidX emoji2 is not served here, nor is a
// downloadable font provider): on its executor it hands the callback the device's default typeface.
package androidx.emoji2.text;

import android.graphics.Typeface;

import java.util.concurrent.ThreadPoolExecutor;

public final class n_2 extends h_2 {
    public final Object d = new Object();
    public ThreadPoolExecutor f_2;

    @Override
    public void p(j_2 callback) {
        ThreadPoolExecutor executor;
        synchronized (d) {
            executor = f_2;
        }
        executor.execute(() -> callback.onLoaded(Typeface.DEFAULT));
    }
}
