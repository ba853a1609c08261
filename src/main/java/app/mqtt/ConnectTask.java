/*
 * Builds a fresh MQTT client and connects it to the broker from a background thread. Any previous
 * client is disconnected and closed first, and the new client is stored on the activity before
 * connecting. MqttCallbackHandler is attached to it, so connection success, connection loss and
 * incoming messages are reported back. On any exception the new client is closed, the activity is
 * marked disconnected, and the reason is shown in the status line and the log.
 */
package app.mqtt;

import android.util.Log;

import com.mqtt.MainActivity;

import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public final class ConnectTask implements Runnable {
    public final MainActivity activity;
    public final String deviceId;
    public final int port;
    public final String user;
    public final String host;
    public final String password;

    public ConnectTask(MainActivity mainActivity, String deviceId, String host, int port, String user, String password) {
        this.activity = mainActivity;
        this.deviceId = deviceId;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            MqttClient mqttClient = activity.mqttClient;
            // The old client is released before it is replaced, because the field is overwritten
            // below.
            if (mqttClient != null && mqttClient.isConnected()) {
                activity.mqttClient.disconnect();
            }
            if (mqttClient != null) {
                mqttClient.close();
            }
            // A random six-character suffix keeps client ids distinct between attempts; for device
            // "ab12" the id is "AndroidApp-ab12-" followed by the first six characters of a random
            // UUID.
            String clientId = "AndroidApp-" + deviceId + "-" + UUID.randomUUID().toString().substring(0, 6);
            activity.mqttClient = new MqttClient("tcp://" + host + ":" + port, clientId, new MemoryPersistence());
            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions between connections, which is
            // why the callback handler subscribes again after every connect.
            mqttConnectOptions.setCleanSession(true);
            mqttConnectOptions.setAutomaticReconnect(true);
            // Both values are in seconds: 10 to establish the connection, and a 30 second
            // keep-alive interval.
            mqttConnectOptions.setConnectionTimeout(10);
            mqttConnectOptions.setKeepAliveInterval(30);
            mqttConnectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
            mqttConnectOptions.setUserName(user);
            mqttConnectOptions.setPassword(password.toCharArray());
            StringBuilder sb = new StringBuilder("连接参数: url=tcp://");
            sb.append(host);
            sb.append(":");
            sb.append(port);
            sb.append(", clientId=");
            sb.append(clientId);
            sb.append(", username='");
            sb.append(user);
            sb.append("', password=");
            // Only the password length is logged, never its characters.
            sb.append(password.isEmpty() ? "空" : "长度=" + password.length());
            sb.append(", cmdTopic=");
            sb.append(activity.commandTopic);
            sb.append(", eventTopic=");
            sb.append(activity.eventTopic);
            Log.d("MqttApp", sb.toString());
            activity.appendLog("连接参数: user='" + user + "', 密码" + (password.isEmpty() ? "为空" : "长度" + password.length()));
            // Setting the callback before connect lets it receive connectComplete for this first
            // connection.
            activity.mqttClient.setCallback(new MqttCallbackHandler(activity));
            activity.mqttClient.connect(mqttConnectOptions);
        } catch (Exception e) {
            // Mode 0 runs inline here, closing the client just created and ignoring any error from
            // that, so the connect error is the one reported.
            new MqttActionTask(activity, 0).run();
            activity.connected = false;
            activity.updateConnectButton(false);
            Log.e("MqttApp", "连接失败", e);
            String reason = MainActivity.describeError(e);
            activity.setStatus("连接失败: " + reason);
            activity.appendLog("连接失败: " + reason);
        }
    }
}
