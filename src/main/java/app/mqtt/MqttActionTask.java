package app.mqtt;

import com.mqtt.MainActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;

public final class MqttActionTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MqttActionTask(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Silent shutdown of the client
                MainActivity activity = this.activity;
                try {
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
                MainActivity activity2 = this.activity;
                try {
                    activity2.mqttClient.subscribe(activity2.eventTopic, 1);
                    activity2.appendLog("已订阅: " + activity2.eventTopic);
                    return;
                } catch (Exception e) {
                    activity2.appendLog("订阅失败: " + e.getMessage());
                    return;
                }
            default:
                MainActivity activity3 = this.activity;
                try {
                    MqttClient mqttClient = activity3.mqttClient;
                    if (mqttClient != null && mqttClient.isConnected()) {
                        activity3.mqttClient.disconnect();
                    }
                    MqttClient mqttClient2 = activity3.mqttClient;
                    if (mqttClient2 != null) {
                        mqttClient2.close();
                    }
                } catch (Exception e2) {
                    activity3.appendLog("断开失败: " + e2.getMessage());
                } finally {
                    activity3.connected = false;
                    activity3.updateConnectButton(false);
                    activity3.setStatus("已断开");
                    activity3.appendLog("已断开连接");
                }
                return;
        }
    }
}
