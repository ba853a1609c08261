/*
 * Runs one of three actions on the activity's shared MQTT client, chosen by mode: mode 0 closes it
 * quietly, mode 1 subscribes to the event topic, and any other mode performs a disconnect the user
 * can see.
 */
package app.mqtt;

import com.mqtt.MainActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;

public final class MqttActionTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MqttActionTask(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Silent shutdown of the client
                try {
                    // Errors are swallowed; this mode also runs inside ConnectTask's failure path,
                    // which then reports the original connect error.
                    if (activity.mqttClient != null) {
                        if (activity.mqttClient.isConnected()) {
                            activity.mqttClient.disconnect();
                        }
                        activity.mqttClient.close();
                    }
                } catch (Exception unused) {
                }
                return;
            case 1:
                try {
                    // The subscription uses QoS 1. The client is used without a null check, and
                    // this mode is queued from connectComplete.
                    activity.mqttClient.subscribe(activity.eventTopic, 1);
                    activity.appendLog("已订阅: " + activity.eventTopic);
                    return;
                } catch (Exception e) {
                    activity.appendLog("订阅失败: " + e.getMessage());
                    return;
                }
            default:
                try {
                    MqttClient mqttClient = activity.mqttClient;
                    if (mqttClient != null && mqttClient.isConnected()) {
                        activity.mqttClient.disconnect();
                    }
                    MqttClient mqttClient2 = activity.mqttClient;
                    if (mqttClient2 != null) {
                        mqttClient2.close();
                    }
                } catch (Exception e) {
                    activity.appendLog("断开失败: " + e.getMessage());
                } finally {
                    // The finally block resets the connected flag, the button and the status even
                    // when disconnect or close throws, so the UI does not stay in the connected
                    // state after a disconnect request.
                    activity.connected = false;
                    activity.updateConnectButton(false);
                    activity.setStatus("已断开");
                    activity.appendLog("已断开连接");
                }
                return;
        }
    }
}
