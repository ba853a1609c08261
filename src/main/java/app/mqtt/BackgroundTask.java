/*
 * Runs one of two background jobs chosen by mode, with its three inputs passed as untyped objects
 * and cast back in run. Mode 0 publishes a text payload to an MQTT topic through the activity's
 * client, and it reports problems to the activity log instead of throwing. Any other mode builds a
 * font configuration from the loader's context, hands it the given thread pool and starts loading.
 * Every failure in that mode goes to the callback, and the pool is then shut down. Each mode needs
 * arguments of the matching types, or the casts fail with ClassCastException.
 */
package app.mqtt;

import emojiconfig.FontConfig;
import emojiload.BackgroundFontLoader;
import emojiload.LoaderCallback;

import androidx.emoji2.text.j_2;
import androidx.emoji2.text.n_2;

import com.mqtt.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class BackgroundTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object value;
    public final Object extra;

    public BackgroundTask(Object owner, Object value, Object extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                String payload = (String) this.value;
                String topic = (String) this.extra;
                MainActivity mainActivity = (MainActivity) this.owner;
                try {
                    MqttClient mqttClient = mainActivity.mqttClient;
                    // Publishing happens only on a live connection; a null or disconnected client
                    // logs "send failed: not connected" and sends nothing.
                    if (mqttClient != null && mqttClient.isConnected()) {
                        MqttMessage mqttMessage = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
                        // QoS 1 asks for at-least-once delivery, so the device may receive the
                        // same on/off command more than once.
                        mqttMessage.setQos(1);
                        mainActivity.mqttClient.publish(topic, mqttMessage);
                        return;
                    }
                    mainActivity.appendLog("发送失败: 未连接");
                    return;
                } catch (Exception e) {
                    // Broker and client errors end here as a log line, so the executor thread
                    // never sees the exception.
                    mainActivity.appendLog("发送失败: " + e.getMessage());
                    return;
                }
            default:
                // Load the emoji font metadata on the given executor
                BackgroundFontLoader loader = (BackgroundFontLoader) this.owner;
                LoaderCallback callback = (LoaderCallback) this.value;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                try {
                    FontConfig config = LoaderCallback.createFontConfig(loader.context);
                    if (config != null) {
                        n_2 metadataLoader = (n_2) config.metadataLoader;
                        synchronized (metadataLoader.d) {
                            metadataLoader.f_2 = threadPoolExecutor;
                        }
                        config.metadataLoader.p(new j_2(callback, threadPoolExecutor));
                        return;
                    }
                    // A null configuration becomes an exception so that it takes the same failure
                    // path as errors thrown while loading.
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    callback.onFailed(th);
                    // The pool is shut down only on failure; on success it stays open because the
                    // object passed to p also holds it.
                    threadPoolExecutor.shutdown();
                    return;
                }
        }
    }
}
