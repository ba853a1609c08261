package app.mqtt;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.mqtt.MainActivity;

import java.util.Locale;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public ButtonClickListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (activity.connected) {
                    activity.executor.execute(new MqttActionTask(activity, 2));
                    return;
                }
                String trim = activity.serverInput.getText().toString().trim();
                String trim2 = activity.portInput.getText().toString().trim();
                String trim3 = activity.userInput.getText().toString().trim();
                String obj = activity.passwordInput.getText().toString();
                String trim4 = activity.deviceIdInput.getText().toString().trim().toLowerCase(Locale.ROOT);
                if (trim.isEmpty()) {
                    Toast.makeText(activity, "请填写 MQTT 服务器地址", Toast.LENGTH_SHORT).show();
                    return;
                } else if (trim4.isEmpty()) {
                    Toast.makeText(activity, "请填写设备标识（ESP32 MAC 后 4 位）", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    int parseInt;
                    try {
                        parseInt = !trim2.isEmpty() ? Integer.parseInt(trim2) : 1883;
                    } catch (NumberFormatException e) {
                        Toast.makeText(activity, "请填写正确的端口号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SharedPreferences.Editor edit = activity.getSharedPreferences("mqtt_prefs", Context.MODE_PRIVATE).edit();
                    edit.putString("server", trim).putString("port", trim2).putString("user", trim3).putString("password", obj).putString("deviceId", trim4).apply();
                    activity.commandTopic = "esp32/alert/set/" + trim4;
                    activity.eventTopic = "esp32/alert/detect/" + trim4;
                    activity.setStatus("正在连接 " + trim + ":" + parseInt + " ...");
                    activity.connectButton.setEnabled(false);
                    activity.executor.execute(new ConnectTask(activity, trim4, trim, parseInt, trim3, obj));
                    return;
                }
            default:
                this.activity.logText.setText("");
                return;
        }
    }
}
