// Stand-in for the support library's themed context wrapper (AppCompat is not served here): keeps its theme's id.
package contextwrap;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class ThemedContextWrapper extends ContextThemeWrapper {
    public final int themeResId;

    public ThemedContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }
}
