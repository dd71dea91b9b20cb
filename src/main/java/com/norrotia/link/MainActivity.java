/*
 * Hosts the Flutter UI and wires the app's plugins into its engine. configureFlutterEngine runs
 * super's setup first. It then adds the Tuya, push, lifecycle and log plugins by hand, the log one
 * as a shared instance.
 */
package com.norrotia.link;

import android.os.Bundle;

import app.push.AppLifecyclePlugin;
import app.push.PushPlugin;
import app.tuya.TuyaFlutterPlugin;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import logging.LogChannelPlugin;
import logging.XlogHelper;

public class MainActivity extends FlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // xlog opens first: the plugins attached in super.onCreate may log at once.
        XlogHelper.initXlog(getApplication(), "");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new TuyaFlutterPlugin());
        PushPlugin.register(flutterEngine);
        AppLifecyclePlugin.register(flutterEngine);
        flutterEngine.getPlugins().add(LogChannelPlugin.getInstance());
    }
}
