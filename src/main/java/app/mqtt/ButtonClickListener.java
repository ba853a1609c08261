/*
 * Handles two buttons by mode: mode 0 toggles the MQTT connection, and any other mode clears the
 * on-screen log. When already connected, a tap queues a disconnect. Otherwise the form fields are
 * read, validated and saved to the "mqtt_prefs" preferences, then turned into command and event
 * topics. A ConnectTask is then queued on the activity's executor, so the network work runs off
 * the UI thread.
 */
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

    public ButtonClickListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The connected flag decides what the button does, so the same tap disconnects
                // here and connects below.
                if (activity.connected) {
                    activity.executor.execute(new MqttActionTask(activity, 2));
                    return;
                }
                String server = activity.serverInput.getText().toString().trim();
                String portText = activity.portInput.getText().toString().trim();
                String user = activity.userInput.getText().toString().trim();
                String password = activity.passwordInput.getText().toString();
                // The device id is lowercased with the root locale, so the topics do not depend on
                // the device language; for example "AB12" becomes "ab12".
                String deviceId = activity.deviceIdInput.getText().toString().trim().toLowerCase(Locale.ROOT);
                if (server.isEmpty()) {
                    Toast.makeText(activity, "请填写 MQTT 服务器地址", Toast.LENGTH_SHORT).show();
                    return;
                } else if (deviceId.isEmpty()) {
                    Toast.makeText(activity, "请填写设备标识（ESP32 MAC 后 4 位）", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    int port;
                    try {
                        // An empty port falls back to the standard MQTT port 1883; text such as
                        // "18a3" throws and stops the connect with a toast.
                        port = !portText.isEmpty() ? Integer.parseInt(portText) : 1883;
                    } catch (NumberFormatException e) {
                        Toast.makeText(activity, "请填写正确的端口号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SharedPreferences.Editor edit = activity.getSharedPreferences("mqtt_prefs", Context.MODE_PRIVATE).edit();
                    // The raw port text is stored, so an empty field stays empty in preferences
                    // while 1883 is used for this connection.
                    edit.putString("server", server).putString("port", portText).putString("user", user).putString("password", password).putString("deviceId", deviceId).apply();
                    // With device id "ab12", commands go to "esp32/alert/set/ab12" and events are
                    // read from "esp32/alert/detect/ab12".
                    activity.commandTopic = "esp32/alert/set/" + deviceId;
                    activity.eventTopic = "esp32/alert/detect/" + deviceId;
                    activity.setStatus("正在连接 " + server + ":" + port + " ...");
                    // The button is disabled before the task is queued, so further taps cannot
                    // start a second connection attempt meanwhile.
                    activity.connectButton.setEnabled(false);
                    activity.executor.execute(new ConnectTask(activity, deviceId, server, port, user, password));
                    return;
                }
            default:
                this.activity.logText.setText("");
                return;
        }
    }
}
