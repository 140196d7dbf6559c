// Stand-in for the Flutter engine's plugin interface.
package io.flutter.embedding.engine.plugins

import io.flutter.embedding.engine.FlutterEngine

interface FlutterPlugin {
    fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    /**
     * Engine only, unlike Flutter's fuller binding.
     */
    class FlutterPluginBinding(val flutterEngine: FlutterEngine)
}
