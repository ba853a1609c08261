package app.mqtt;

import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.material.chip.Chip;
import com.mqtt.MainActivity;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public CheckChangeListener(KeyEvent.Callback callback, int i) {
        this.mode = i;
        this.target = callback;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0:
                MainActivity activity = (MainActivity) this.target;
                if (activity.suppressSwitchEvents) {
                    return;
                }
                if (!activity.connected) {
                    // Revert the switch without re-entering this listener
                    Toast.makeText(activity, "请先连接 MQTT 服务器", Toast.LENGTH_SHORT).show();
                    activity.suppressSwitchEvents = true;
                    activity.alertSwitch.setChecked(!z);
                    activity.suppressSwitchEvents = false;
                    return;
                }
                String str = z ? "on" : "off";
                String str2 = activity.commandTopic;
                activity.appendLog("发送 [" + str2 + "] " + str);
                activity.executor.execute(new BackgroundTask(activity, str, str2, 0));
                return;
            default:
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = ((Chip) this.target).i;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                    return;
                }
                return;
        }
    }
}
