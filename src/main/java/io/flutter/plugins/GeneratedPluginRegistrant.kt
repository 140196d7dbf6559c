/*
 * Adds a new CustomSwitchButtonPlugin instance to the given engine's plugin registry each time
 * registerWith runs.
 */
package io.flutter.plugins

import app.switchbutton.CustomSwitchButtonPlugin
import io.flutter.embedding.engine.FlutterEngine

/** Registers the app's plugins with the engine; Flutter's tool writes this class into an app. */
object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(CustomSwitchButtonPlugin())
    }
}
