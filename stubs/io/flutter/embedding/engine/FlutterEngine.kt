// Stand-in for the Flutter engine: its DartExecutor and its plugin registry; no Dart VM runs.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterEngine {
    val dartExecutor = DartExecutor()
    val plugins = PluginRegistry(this)
}

/** Attaches each plugin added to the engine. */
class PluginRegistry(private val engine: FlutterEngine) {
    /**
     * Attaches repeats; Flutter's registry skips an already added plugin class.
     */
    fun add(plugin: FlutterPlugin) = plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(engine))
}
