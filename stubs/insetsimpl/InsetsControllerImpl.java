// Stand-in for the support library's insets controller implementation (AndroidX core is not served here).
package insetsimpl;

import android.view.Window;
import android.view.WindowInsetsController;

public final class InsetsControllerImpl {
    public final Window window;
    public final WindowInsetsController controller;

    public InsetsControllerImpl(Window window, WindowInsetsController controller) {
        this.window = window;
        this.controller = controller;
    }
}
