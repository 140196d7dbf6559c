/*
 * Drives the launcher activity as the Dart side would. Each test launches it, sends method calls
 * through the engine's DartExecutor by channel name, and idles the main looper so that posted
 * answers arrive. It then reads what the Answers collector recorded. The location tests first set
 * the shadow LocationManager's providers and the granted permissions, because the answers depend
 * on both.
 */
package com.wellerix.rider

import android.Manifest
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** Records what the Dart side is answered. */
    class Answers : MethodChannel.Result {
        /**
         * Keeps answers in arrival order, with errors and not-implemented turned into strings, so
         * one assertEquals checks both the kind and the order of every answer.
         */
        val list = ArrayList<Any?>()
        override fun success(result: Any?) { list.add(result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { list.add("error $errorCode") }
        override fun notImplemented() { list.add("not implemented") }
    }

    private fun launchController(): ActivityController<out Activity> {
        val context = RuntimeEnvironment.getApplication()
        // The activity class is taken from the package's launch intent, so the test follows
        // whatever the manifest marks as launcher; !! fails the test if there is none.
        val intent = context.packageManager.getLaunchIntentForPackage("com.wellerix.rider")!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        // setup() runs create, start and resume, so onCreate has configured the engine before the
        // controller is returned.
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun launch() = launchController().get() as MainActivity

    private fun MainActivity.call(channel: String, method: String): List<Any?> {
        val answers = Answers()
        flutterEngine.dartExecutor.send(channel, MethodCall(method, null), answers)
        // Answers may be posted to the main looper, so it is idled before the list is read. The
        // list stays live, so later answers still land in it.
        shadowOf(Looper.getMainLooper()).idle()
        return answers.list
    }

    private val MainActivity.locationManager get() = shadowOf(getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    @Test
    fun start() {
        val activity = launch()
        assertTrue(activity.application is RiderApplication)
        // Exactly these channels may hold a handler; an extra or missing one fails.
        assertEquals(setOf("getLocation", "updateFlutterPage", "custom_switch_button"),
            activity.flutterEngine.dartExecutor.handlers.keys)
    }

    @Test
    fun getLocationAnswersTheFirstNetworkFixOnce() {
        val activity = launch()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val answers = activity.call("getLocation", "getLocation")
        // Two fixes arrive, but only the first may be answered.
        for (latitude in listOf(52.5, 48.1)) {
            activity.locationManager.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
                this.latitude = latitude; longitude = 13.4; bearing = 90f
            })
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Latitude 52.5, longitude 13.4 and bearing 90f are joined by "///" and followed by
        // noUpdateApiAndPath.
        assertEquals(listOf("52.5///13.4///90.0///noUpdateApiAndPath"), answers)
    }

    @Test
    fun getLocationLeavesNoListenerWhenNoFixCanCome() {
        val controller = launchController()
        val activity = controller.get() as MainActivity
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        assertEquals(listOf("error LOCATION_DISABLED"), activity.call("getLocation", "getLocation"))
        // With the network provider off, the call fails at once and must leave no listener behind.
        assertTrue(activity.locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty())

        activity.locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // With the provider on but no fix simulated, nothing is answered; destroying the activity
        // must then remove the waiting listener.
        assertEquals(listOf<Any?>(), activity.call("getLocation", "getLocation"))
        controller.pause().stop().destroy()
        assertTrue(activity.locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty())
    }

    @Test
    fun checkLocationService() {
        val activity = launch()
        activity.locationManager.setLocationEnabled(true)
        assertEquals(listOf(true), activity.call("getLocation", "CheckLocationService"))
        activity.locationManager.setLocationEnabled(false)
        assertEquals(listOf(false), activity.call("getLocation", "CheckLocationService"))
    }

    @Test
    fun enableLocationService() {
        val activity = launch()
        activity.locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        activity.locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // GPS is off and the network provider is on but not permitted, so the settings check
        // reports no usable provider.
        assertEquals(listOf(false), activity.call("getLocation", "EnableLocationService"))
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(listOf(true), activity.call("getLocation", "EnableLocationService"))

        activity.locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // With both providers present but off, the check fails in a way that can be resolved: the
        // answer is false and the settings screen is started for result with code 999.
        assertEquals(listOf(false), activity.call("getLocation", "EnableLocationService"))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(999, started.requestCode)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.action)

        activity.locationManager.removeProvider(LocationManager.GPS_PROVIDER)
        activity.locationManager.removeProvider(LocationManager.NETWORK_PROVIDER)
        // With no provider present at all, the answer is still false.
        assertEquals(listOf(false), activity.call("getLocation", "EnableLocationService"))
    }

    @Test
    fun trimMemoryClearsTheCacheOnlyWhenComplete() {
        val activity = launch()
        val cache = activity.cacheDir
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE)
        assertTrue(cache.exists())
        assertTrue(ShadowLog.getLogsForTag("interfacedata").isEmpty())

        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        assertFalse(cache.exists())
        // Only TRIM_MEMORY_COMPLETE (80) deletes the cache and logs its level.
        assertEquals("interface listen: 80", ShadowLog.getLogsForTag("interfacedata").single().msg)
    }

    @Test
    fun listenOnUpdateFlutterPageReachesTheStreamHandler() {
        val activity = launch()
        // The stub EventChannel answers listen with success(null) after onListen logs.
        assertEquals(listOf(null), activity.call("updateFlutterPage", "listen"))
        assertEquals("interface listen: 0", ShadowLog.getLogsForTag("onListen").single().msg)
    }

    @Test
    fun customSwitchButtonPlugin() {
        val activity = launch()
        // The answer is "Android " plus the release; other methods are answered as not
        // implemented.
        assertEquals(listOf("Android ${Build.VERSION.RELEASE}"), activity.call("custom_switch_button", "getPlatformVersion"))
        assertEquals(listOf("not implemented"), activity.call("custom_switch_button", "other"))
    }
}
