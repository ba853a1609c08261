/*
 * Runs one of five unrelated jobs selected by mode, with owner and arg cast to the types that mode
 * expects.
 */
package app.mqtt;

import exec.QueueExecutor;
import fonts.TypefaceCallback;
import profiling.ContextTask;
import profiling.HandlerHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.Random;

public final class MultiTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object arg;

    public MultiTask(Object owner, int mode, Object arg) {
        this.mode = mode;
        this.owner = owner;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Mode 0 scrolls the ScrollView so that the given child's top edge reaches the top
                // of the viewport.
                int top = ((View) arg).getTop();
                ((ScrollView) owner).smoothScrollTo(0, top);
                return;
            case 1:
                MqttCallbackHandler mqttCallbackHandler = (MqttCallbackHandler) owner;
                // Mode 1 shows the received alert payload as a long toast, using the callback
                // handler's activity.
                Toast.makeText(mqttCallbackHandler.activity, "收到预警: " + arg, Toast.LENGTH_LONG).show();
                return;
            case 2:
                // Post the task after 5 s plus a random delay below one second
                Handler handler = HandlerHelper.createAsync(Looper.getMainLooper());
                // nextInt(1000) yields 0 to 999, so the ContextTask runs 5000 to 5999 ms after
                // posting.
                int nextInt = new Random().nextInt(1000);
                handler.postDelayed(new ContextTask((Context) arg, 0), nextInt + 5000);
                return;
            case 3:
                Runnable runnable = (Runnable) arg;
                QueueExecutor queueExecutor = (QueueExecutor) owner;
                try {
                    runnable.run();
                    return;
                } finally {
                    // scheduleNext sits in finally, so the queue moves on even when the task
                    // throws.
                    queueExecutor.scheduleNext();
                }
            // Any other mode hands the typeface to the owner's deliverTypeface.
            default:
                ((TypefaceCallback) owner).deliverTypeface((Typeface) arg);
                return;
        }
    }
}
