// Stand-in for the emoji library's loader callback wrapper (AndroidX emoji2 is not served here): hands the result on,
// then shuts the loading executor down.
package androidx.emoji2.text;

import android.graphics.Typeface;

import emojiload.LoaderCallback;

import java.util.concurrent.ThreadPoolExecutor;

public final class j_2 extends LoaderCallback {
    public final LoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public j_2(LoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(Typeface typeface) {
        try {
            callback.onLoaded(typeface);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable error) {
        try {
            callback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
