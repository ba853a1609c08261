// Stand-in for the support library's insets controller wrapper (AndroidX core is not served here).
package viewcompat;

import insetsimpl.InsetsControllerImpl;

public final class InsetsControllerWrapper {
    public final InsetsControllerImpl impl;

    public InsetsControllerWrapper(InsetsControllerImpl impl) {
        this.impl = impl;
    }
}
