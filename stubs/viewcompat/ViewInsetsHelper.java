// Stand-in for the support library's view insets helper (AndroidX core is not served here): wraps the view's window
// insets controller, or gives null when it has none.
package viewcompat;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsetsController;

import insetsimpl.InsetsControllerImpl;

public final class ViewInsetsHelper {
    public static InsetsControllerWrapper getInsetsController(View view) {
        WindowInsetsController controller = Build.VERSION.SDK_INT >= 30 ? view.getWindowInsetsController() : null;
        if (controller == null) {
            return null;
        }
        Activity activity = view.getContext() instanceof Activity ? (Activity) view.getContext() : null;
        return new InsetsControllerWrapper(new InsetsControllerImpl(activity == null ? null : activity.getWindow(), controller));
    }
}
