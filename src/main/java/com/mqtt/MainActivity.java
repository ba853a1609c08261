/*
 * Android screen that keeps MQTT connection settings, connects on request and shows a status line
 * and a log, as the tests drive it. onCreate binds the views, restores the saved form and wires
 * the listeners; the listener and task classes receive this activity and reach its public fields.
 * Network work runs on the single-thread executor, one task at a time. appendLog, setStatus and
 * updateConnectButton post view changes to the main thread through mainHandler, so they can be
 * called from any thread.
 */
package com.mqtt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.mqtt.ButtonClickListener;
import app.mqtt.CheckChangeListener;
import app.mqtt.LowerCaseInputFilter;
import app.mqtt.MqttActionTask;
import app.mqtt.UiTextTask;
import app.mqtt.ViewUpdateTask;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;

public class MainActivity extends Activity {
    public MqttClient mqttClient;
    /**
     * Volatile so that a write from a worker thread is seen by readers on other threads, such as
     * the main thread and test threads.
     */
    public volatile boolean connected;
    /**
     * With one worker thread, queued MQTT actions run in the order they were submitted and never
     * overlap.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Formats 24-hour hours:minutes:seconds, and Locale.ROOT keeps the output independent of the
     * device locale.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
    public EditText serverInput;
    public EditText portInput;
    public EditText userInput;
    public EditText passwordInput;
    public EditText deviceIdInput;
    public Button connectButton;
    public Switch alertSwitch;
    public TextView statusText;
    public TextView logText;
    public String commandTopic;
    public String eventTopic;
    public boolean suppressSwitchEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        serverInput = findViewById(R.id.serverInput);
        portInput = findViewById(R.id.portInput);
        userInput = findViewById(R.id.userInput);
        passwordInput = findViewById(R.id.passwordInput);
        deviceIdInput = findViewById(R.id.deviceIdInput);
        connectButton = findViewById(R.id.connectButton);
        alertSwitch = findViewById(R.id.alertSwitch);
        statusText = findViewById(R.id.statusText);
        logText = findViewById(R.id.logText);
        // Set before the saved text is restored because setText also passes through input filters;
        // typing AbC1 gives abc1.
        deviceIdInput.setFilters(new InputFilter[] {new LowerCaseInputFilter()});

        // Keys missing from mqtt_prefs come back as empty strings, so a first start shows an empty
        // form.
        SharedPreferences prefs = getSharedPreferences("mqtt_prefs", MODE_PRIVATE);
        serverInput.setText(prefs.getString("server", ""));
        portInput.setText(prefs.getString("port", ""));
        userInput.setText(prefs.getString("user", ""));
        passwordInput.setText(prefs.getString("password", ""));
        deviceIdInput.setText(prefs.getString("deviceId", ""));

        // The same listener class serves both buttons, and the integer tells the two instances
        // apart.
        connectButton.setOnClickListener(new ButtonClickListener(this, 0));
        findViewById(R.id.clearLogButton).setOnClickListener(new ButtonClickListener(this, 1));
        alertSwitch.setOnCheckedChangeListener(new CheckChangeListener(this, 0));
    }

    @Override
    protected void onDestroy() {
        // The close task is queued behind any pending work. shutdown still runs tasks already
        // queued but refuses new ones, so the client is closed after the activity goes away.
        executor.execute(new MqttActionTask(this, 0));
        executor.shutdown();
        super.onDestroy();
    }

    public void appendLog(String text) {
        mainHandler.post(new UiTextTask(this, text, 1));
    }

    public void setStatus(String text) {
        mainHandler.post(new UiTextTask(this, text, 0));
    }

    public void updateConnectButton(boolean isConnected) {
        mainHandler.post(new ViewUpdateTask(this, isConnected));
    }

    /**
     * Builds the error message, then the MQTT reason code in parentheses, then the cause's
     * message; a null top-level message prints as null. For example, message m, code 5 and cause c
     * give m (5): c.
     */
    public static String describeError(Throwable error) {
        StringBuilder reason = new StringBuilder(String.valueOf(error.getMessage()));
        if (error instanceof MqttException) {
            reason.append(" (").append(((MqttException) error).getReasonCode()).append(')');
        }
        Throwable cause = error.getCause();
        if (cause != null && cause.getMessage() != null) {
            reason.append(": ").append(cause.getMessage());
        }
        return reason.toString();
    }
}
