// Stand-in for the support library's handler helper (AndroidX core is not served here): an asynchronous Handler.
package profiling;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class HandlerHelper {
    public static Handler createAsync(Looper looper) {
        return Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(looper) : new Handler(looper);
    }
}
