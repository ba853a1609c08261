// Stand-in for the support library's context helper (AndroidX core is not served here).
package compat;

import android.content.Context;

public final class ContextHelper {
    public static <T> T getService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
