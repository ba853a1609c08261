/*
 * Drives MainActivity under Robolectric against an in-process Moquette broker on a free local
 * port, with a second Paho client acting as the device. Each test starts the broker and then
 * builds the activity through its full start-up. Teardown destroys the activity unless the test
 * already did, then stops the broker. The activity posts its view updates to the main looper and
 * does its work on its executor, so assertions read state through status() or waitFor, which run
 * pending main-looper tasks and poll until the expected text appears.
 */
package com.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs through the launched activity, against an in-process broker and a Paho client playing the ESP32. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Chosen once per test, so a restarted broker binds the same port the client reconnects to.
     */
    private final int port = freePort();
    private Server broker;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        startBroker();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Guards the test that destroys the activity itself.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        broker.stopServer();
    }

    @Test
    public void startShowsSavedSettings() {
        // commit writes synchronously, so the activity built next reads these values in onCreate;
        // the activity from setUp was created before they existed.
        RuntimeEnvironment.getApplication().getSharedPreferences("mqtt_prefs", Context.MODE_PRIVATE).edit()
                .putString("server", "broker.local").putString("port", "1884").putString("user", "bob")
                .putString("password", "pw").putString("deviceId", "ab12").commit();
        MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("broker.local", started.serverInput.getText().toString());
        assertEquals("1884", started.portInput.getText().toString());
        assertEquals("bob", started.userInput.getText().toString());
        assertEquals("pw", started.passwordInput.getText().toString());
        assertEquals("ab12", started.deviceIdInput.getText().toString());
        assertEquals("连接", started.connectButton.getText().toString());
    }

    @Test
    public void connectChecksInputThenConnectsAndSubscribes() {
        // Checks run in order: missing server, then missing device id, then an unusable port, each
        // showing its own toast, and none of them creates a client.
        activity.connectButton.performClick();
        assertEquals("请填写 MQTT 服务器地址", ShadowToast.getTextOfLatestToast());
        activity.serverInput.setText("127.0.0.1");
        activity.connectButton.performClick();
        assertEquals("请填写设备标识（ESP32 MAC 后 4 位）", ShadowToast.getTextOfLatestToast());
        activity.deviceIdInput.setText("ab12");
        // This value does not fit in an int.
        activity.portInput.setText("99999999999");
        activity.connectButton.performClick();
        assertEquals("请填写正确的端口号", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mqttClient);

        // The field's filter lower-cases the upper-case id, so the topic and the saved id use
        // ab12.
        connect("AB12");
        assertTrue(status().startsWith("已连接: "));
        assertEquals("断开", activity.connectButton.getText().toString());
        waitFor(() -> log().contains("已订阅: esp32/alert/detect/ab12"));
        assertEquals("ab12", activity.getSharedPreferences("mqtt_prefs", 0).getString("deviceId", null));
        // Connecting saves the form, and the port is stored as typed text.
        assertEquals(String.valueOf(port), activity.getSharedPreferences("mqtt_prefs", 0).getString("port", null));
    }

    @Test
    public void failedConnectGivesTheButtonBack() {
        // A second free port has no broker listening on it, so the attempt fails.
        fillForm(freePort(), "ab12");
        activity.connectButton.performClick();
        // This is checked without running the main looper, so the click itself disables the
        // button.
        assertFalse(activity.connectButton.isEnabled());
        waitFor(() -> status().startsWith("连接失败: "));
        waitFor(() -> activity.connectButton.isEnabled());
        assertEquals("连接", activity.connectButton.getText().toString());
    }

    @Test
    public void alertSwitchPublishesOnlyWhenConnected() throws Exception {
        activity.alertSwitch.performClick();
        assertEquals("请先连接 MQTT 服务器", ShadowToast.getTextOfLatestToast());
        // The refused toggle is undone, which leaves the switch unchecked.
        assertFalse(activity.alertSwitch.isChecked());

        connect("ab12");
        MqttClient device = device();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Subscribes as the device to the set topic at QoS 1 and records each payload as text.
        device.subscribe("esp32/alert/set/ab12", 1,
                (topic, message) -> received.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        activity.alertSwitch.performClick();
        // poll gives null after 10 seconds without a message, which fails the comparison.
        assertEquals("on", received.poll(10, TimeUnit.SECONDS));
        activity.alertSwitch.performClick();
        assertEquals("off", received.poll(10, TimeUnit.SECONDS));
        device.disconnect();
    }

    @Test
    public void deviceAlertIsLoggedAndToasted() throws Exception {
        connect("ab12");
        // Waits for the subscription so that the non-retained message below is not published
        // before anyone listens.
        waitFor(() -> log().contains("已订阅"));
        MqttClient device = device();
        device.publish("esp32/alert/detect/ab12", "motion".getBytes(StandardCharsets.UTF_8), 1, false);
        waitFor(() -> log().contains("收到 [esp32/alert/detect/ab12] motion"));
        waitFor(() -> "收到预警: motion".equals(ShadowToast.getTextOfLatestToast()));
        device.disconnect();
    }

    @Test
    public void lostConnectionIsReportedAndRestored() throws Exception {
        connect("ab12");
        waitFor(() -> log().contains("已订阅"));
        // Stopping the broker drops the connection, and the activity reports this and keeps trying
        // to reconnect.
        broker.stopServer();
        waitFor(() -> status().equals("连接断开，正在自动重连..."));
        assertTrue(log().contains("连接断开: "));
        startBroker();
        waitFor(() -> log().contains("重连成功: "));
        // split with limit -1 yields one more piece than there are matches, so 3 pieces means the
        // subscribe line appears twice: once after connecting and once after reconnecting.
        waitFor(() -> log().split("已订阅: esp32/alert/detect/ab12", -1).length == 3);
        assertEquals("断开", activity.connectButton.getText().toString());
    }

    @Test
    public void connectingAgainWhileReconnectingClosesTheOldClient() {
        connect("ab12");
        MqttClient old = activity.mqttClient;
        broker.stopServer();
        waitFor(() -> status().equals("连接断开，正在自动重连..."));
        // Clicking during auto-reconnect starts a new attempt, which fails because the broker is
        // down. The old client must have been closed, so connect on it throws the closed reason
        // code.
        activity.connectButton.performClick();
        waitFor(() -> status().startsWith("连接失败: "));
        MqttException closed = assertThrows(MqttException.class, old::connect);
        assertEquals(MqttException.REASON_CODE_CLIENT_CLOSED, closed.getReasonCode());
    }

    @Test
    public void disconnectWhileConnected() {
        connect("ab12");
        activity.connectButton.performClick();
        waitFor(() -> status().equals("已断开"));
        assertEquals("连接", activity.connectButton.getText().toString());
        // The client is kept after a disconnect; it is only no longer connected.
        assertFalse(activity.mqttClient.isConnected());
    }

    @Test
    public void clearLogEmptiesTheLog() {
        activity.appendLog("line");
        waitFor(() -> !log().isEmpty());
        activity.findViewById(R.id.clearLogButton).performClick();
        // Read without waitFor, so clearing is not deferred to the main looper.
        assertEquals("", log());
    }

    @Test
    public void deviceIdIsLowerCasedAsTyped() {
        activity.deviceIdInput.setText("");
        activity.deviceIdInput.append("AbC1");
        assertEquals("abc1", activity.deviceIdInput.getText().toString());
    }

    @Test
    public void leavingTheAppClosesTheClient() throws Exception {
        connect("ab12");
        MqttClient client = activity.mqttClient;
        controller.pause().stop().destroy();
        // Waits for the close task queued in onDestroy, which shutdown lets finish before
        // termination.
        assertTrue(activity.executor.awaitTermination(10, TimeUnit.SECONDS));
        assertFalse(client.isConnected());
        MqttException closed = assertThrows(MqttException.class, client::connect);
        assertEquals(MqttException.REASON_CODE_CLIENT_CLOSED, closed.getReasonCode());
    }

    private void connect(String deviceId) {
        fillForm(port, deviceId);
        activity.connectButton.performClick();
        // status() runs the posted update before reading.
        assertTrue(status().startsWith("正在连接 127.0.0.1:" + port));
        waitFor(() -> activity.connected && "断开".equals(activity.connectButton.getText().toString()));
    }

    private void fillForm(int brokerPort, String deviceId) {
        activity.serverInput.setText("127.0.0.1");
        activity.portInput.setText(String.valueOf(brokerPort));
        activity.userInput.setText("app");
        activity.passwordInput.setText("secret");
        activity.deviceIdInput.setText(deviceId);
    }

    private String status() {
        // Runs updates posted through mainHandler; without this the text would still be stale.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.statusText.getText().toString();
    }

    private String log() {
        // Does not idle the looper, so callers wrap it in waitFor.
        return activity.logText.getText().toString();
    }

    private MqttClient device() throws MqttException {
        // Plays the device with its own client id and in-memory persistence.
        MqttClient device = new MqttClient("tcp://127.0.0.1:" + port, "esp32-ab12", new MemoryPersistence());
        device.connect();
        return device;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 20 seconds, idling the main looper each round so the
        // condition sees posted view changes.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void startBroker() throws Exception {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        // Anonymous access, no persistence and no telemetry keep each test's broker free of stored
        // state and outside traffic.
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        // A new Server is built on each call because lostConnectionIsReportedAndRestored starts
        // one again after stopping the first.
        broker = new Server();
        broker.startServer(new MemoryConfig(config));
    }

    private static int freePort() {
        // Port 0 lets the OS pick an unused port, and closing the socket frees that port again.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
