package com.wellerix.rider

import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

class StreamHandlerPlugin: EventChannel.StreamHandler, MainActivity.MemoryTrimListener {
    private var channel: EventChannel? = null


    companion object {
        private val TAG: String = "StreamHandlerImpl"
        private  val CHANNEL_NAME = "updateFlutterPage"
    }

    // Declare a variable to store the trim level
    private var trimLevel: Int= 0


    private var eventSink: EventChannel.EventSink? = null





    // Override the interface method to store the trim level
   override fun onMemoryTrim( level:Int) {
        trimLevel = level
        Log.e("interfacedata","interface listen: $trimLevel")
    }

   override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        Log.e("onListen","interface listen: $trimLevel")
        // Keeps the latest sink; a later listen replaces it.
        this.eventSink = events
    }

  override fun onCancel(arguments: Any?) {
    }


    /**
     * Sets up the [EventChannel.StreamHandler] for this platform.
     *
     * Any channel set up earlier is released first.
     */
    fun startListening(messenger: BinaryMessenger)
    {
        if (channel != null) {
            Log.wtf(TAG, "Setting a method call handler before the last was disposed.")
            // Releases the earlier channel's handler before a new channel replaces it.
            stopListening()
        }

        channel = EventChannel(messenger, CHANNEL_NAME)
        channel!!.setStreamHandler(this)

        Log.e(TAG,"stream handler called.")
    }

    /**
     * Clears the [EventChannel.StreamHandler].
     */
    fun stopListening() {
        // Calling this when not listening only logs and returns, so a repeated call has no effect.
        if (channel == null) {
            Log.d(TAG, "Tried to stop listening when no MethodChannel had been initialized.")
            return
        }
        // The handler is cleared before the reference is dropped, so the messenger stops routing
        // calls to this instance.
        channel!!.setStreamHandler(null)
        channel = null
    }



}
