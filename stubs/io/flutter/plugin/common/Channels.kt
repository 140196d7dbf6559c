// Stand-in for the Flutter engine's platform channels: a channel registers its handler with the
// messenger under its name; an EventChannel answers the Dart side's "listen" and "cancel" calls.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?)
}

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMessageHandler(name, handler)
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink)
        fun onCancel(arguments: Any?)
    }

    interface EventSink

    fun setStreamHandler(handler: StreamHandler?) = messenger.setMessageHandler(name, handler?.let {
        MethodChannel.MethodCallHandler { call, result ->
            if (call.method == "listen") it.onListen(call.arguments, object : EventSink {}) else it.onCancel(call.arguments)
            // Always success; Flutter's reports a throwing handler as an error.
            result.success(null)
        }
    })
}
