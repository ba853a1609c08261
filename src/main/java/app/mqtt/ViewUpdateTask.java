/*
 * Carries a UI update in one of two forms, fixed by the constructor: mode 0 refreshes the
 * activity's connect button, and mode 1 opens the soft keyboard for an EditText. Both forms touch
 * views, so they need to run on the main thread.
 */
package app.mqtt;

import compat.ContextHelper;
import insetsimpl.InsetsControllerImpl;
import viewcompat.InsetsControllerWrapper;
import viewcompat.ViewInsetsHelper;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mqtt.MainActivity;
import com.mqtt.R;

public final class ViewUpdateTask implements Runnable {
    public final int mode;
    public final KeyEvent.Callback target;
    public final boolean flag;

    public ViewUpdateTask(MainActivity mainActivity, boolean connected) {
        // This constructor sets mode 0 and stores the connection state in flag.
        this.mode = 0;
        this.target = mainActivity;
        this.flag = connected;
    }

    public ViewUpdateTask(EditText view) {
        this.mode = 1;
        this.target = view;
        this.flag = false;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity activity = (MainActivity) target;
                // The button is enabled again in both states, which undoes the disable done when a
                // connection attempt starts. Its label shows what the next tap will do.
                activity.connectButton.setEnabled(true);
                activity.connectButton.setText(flag ? R.string.disconnect : R.string.connect);
                return;
            default:
                // Show the soft keyboard, through the insets controller when one is available
                View view = (View) target;
                if (flag) {
                    // The insets controller is used only when flag is set and a controller exists;
                    // otherwise execution falls through to showSoftInput.
                    InsetsControllerWrapper controllerWrapper = ViewInsetsHelper.getInsetsController(view);
                    if (controllerWrapper != null) {
                        InsetsControllerImpl controllerImpl = controllerWrapper.impl;
                        Window window = controllerImpl.window;
                        if (window != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                            ((InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
                        }
                        // WindowInsets.Type.ime() selects the input method as the inset to show.
                        controllerImpl.controller.show(WindowInsets.Type.ime());
                        return;
                    }
                }
                // SHOW_IMPLICIT marks the request as not explicitly made by the user.
                ContextHelper.getService(view.getContext(), InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
        }
    }
}
