/*
 * Updates the activity's text views by mode: mode 0 replaces the status line, and any other mode
 * appends a timestamped line to the log.
 */
package app.mqtt;

import com.mqtt.MainActivity;

import java.util.Date;

public final class UiTextTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String text;

    public UiTextTask(MainActivity mainActivity, String text, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.statusText.setText(this.text);
                return;
            default:
                String format = activity.timeFormat.format(new Date());
                // Each entry becomes "[time] text" plus a newline, with the time formatted by the
                // activity's timeFormat when the task runs.
                activity.logText.append("[" + format + "] " + text + "\n");
                return;
        }
    }
}
