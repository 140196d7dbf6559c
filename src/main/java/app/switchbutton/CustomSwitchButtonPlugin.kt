/*
 * Flutter plugin that answers calls on the custom_switch_button channel. getPlatformVersion
 * replies with the Android release string, and every other method is reported as not implemented.
 */
package app.switchbutton

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** CustomSwitchButtonPlugin */
class CustomSwitchButtonPlugin: FlutterPlugin, MethodCallHandler {

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // a fresh plugin instance handles the channel's calls
    MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "custom_switch_button").setMethodCallHandler(CustomSwitchButtonPlugin())
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      // For example, a release of "13" gives the reply "Android 13".
      result.success("Android ${Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  /**
   * Detaching does nothing.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    
  }
}
