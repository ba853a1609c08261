/*
 * Receives the Paho client's callbacks and mirrors them into the activity's connected flag,
 * button, status line and log. A completed connection, whether the first one or an automatic
 * reconnect, queues a subscription to the event topic. Incoming messages are logged and then shown
 * as a long toast on the main thread.
 */
package app.mqtt;

import android.util.Log;

import com.mqtt.MainActivity;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class MqttCallbackHandler implements MqttCallbackExtended {
    public final MainActivity activity;

    public MqttCallbackHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // org.eclipse.paho.client.mqttv3.MqttCallbackExtended
    public final void connectComplete(boolean reconnect, String serverURI) {
        this.activity.connected = true;
        this.activity.updateConnectButton(true);
        this.activity.setStatus("已连接: " + serverURI);
        this.activity.appendLog((reconnect ? "重连成功: " : "连接成功: ") + serverURI);
        // The subscription is queued on the executor rather than done inline. It repeats after
        // each reconnect because the clean session drops earlier subscriptions.
        this.activity.executor.execute(new MqttActionTask(this.activity, 1));
    }

    @Override // org.eclipse.paho.client.mqttv3.MqttCallback
    public final void connectionLost(Throwable th) {
        this.activity.connected = false;
        this.activity.updateConnectButton(false);
        // A lost connection is reported as reconnecting because automatic reconnect is enabled in
        // the connect options.
        this.activity.setStatus("连接断开，正在自动重连...");
        Log.e("MqttApp", "连接断开", th);
        MainActivity mainActivity = this.activity;
        String reason = MainActivity.describeError(th);
        mainActivity.appendLog("连接断开: " + reason);
    }

    @Override // org.eclipse.paho.client.mqttv3.MqttCallback
    public final void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
    }

    @Override // org.eclipse.paho.client.mqttv3.MqttCallback
    public final void messageArrived(String topic, MqttMessage mqttMessage) {
        String payload = new String(mqttMessage.getPayload(), StandardCharsets.UTF_8);
        String logLine = "收到 [" + topic + "] " + payload;
        MainActivity mainActivity = this.activity;
        mainActivity.appendLog(logLine);
        // The toast is posted to mainHandler because messageArrived runs on the client's thread,
        // not the UI thread.
        mainActivity.mainHandler.post(new MultiTask(this, 1, payload));
    }
}
