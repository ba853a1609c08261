// Plain stand-in for the start-up profile installer's task (AndroidX profileinstaller is not served here, and the
// device runtime it writes for is not on this host): it only logs that it ran, for its context's package.
package profiling;

import android.content.Context;
import android.util.Log;

public class ContextTask implements Runnable {
    public final Context context;

    public ContextTask(Context context, int mode) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.i("ProfileInstaller", "start-up profile task ran for " + context.getPackageName());
    }
}
