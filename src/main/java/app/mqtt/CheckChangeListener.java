/*
 * Reacts to checked-state changes by mode: mode 0 turns the activity's alert switch into an "on"
 * or "off" MQTT command, and any other mode passes the event on to the listener stored in a Chip's
 * i field.
 */
package app.mqtt;

import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.material.chip.Chip;
import com.mqtt.MainActivity;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public CheckChangeListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0:
                MainActivity activity = (MainActivity) this.target;
                // The flag is set while the code itself changes the switch, which keeps those
                // programmatic changes from sending commands.
                if (activity.suppressSwitchEvents) {
                    return;
                }
                if (!activity.connected) {
                    // Revert the switch without re-entering this listener
                    Toast.makeText(activity, "请先连接 MQTT 服务器", Toast.LENGTH_SHORT).show();
                    activity.suppressSwitchEvents = true;
                    // Without a connection the switch is flipped back to its previous state, so it
                    // does not show a state the device was never sent.
                    activity.alertSwitch.setChecked(!isChecked);
                    activity.suppressSwitchEvents = false;
                    return;
                }
                String payload = isChecked ? "on" : "off";
                String topic = activity.commandTopic;
                activity.appendLog("发送 [" + topic + "] " + payload);
                // Publishing runs on the executor through BackgroundTask mode 0; the log entry is
                // written first, even if the send fails later.
                activity.executor.execute(new BackgroundTask(activity, payload, topic, 0));
                return;
            default:
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = ((Chip) this.target).i;
                // With no listener set, the event is dropped.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
        }
    }
}
