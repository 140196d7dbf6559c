// Stand-in for the Flutter engine's DartExecutor: keeps each channel's handler by name and
// delivers the Dart side's calls to it, with no byte codecs and no threads.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor : BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /**
     * Takes a MethodCallHandler directly, where Flutter's takes a binary message handler.
     */
    override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** The Dart side's call on [channel]; a channel with no handler answers not implemented. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}
