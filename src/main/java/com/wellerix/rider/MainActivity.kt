/*
 * Flutter host activity that bridges location and memory events to Dart. Calls on the getLocation
 * channel are routed by method name, either to a one-shot network location request, a check of
 * whether location is on, or a Play services settings check. configureFlutterEngine must run
 * first: it assigns memoryTrimListener, which onTrimMemory uses. Pending location listeners are
 * tracked in a list, so that onDestroy can unregister any that never got a fix.
 */
package com.wellerix.rider

import android.annotation.SuppressLint
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.IntentSender
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {

    /**
     * Receives the trim level passed on by onTrimMemory.
     */
    interface MemoryTrimListener {
        fun onMemoryTrim(level: Int)
    }
    lateinit var memoryTrimListener: MemoryTrimListener

    // Location listeners still waiting for their first fix; onDestroy removes them.
    private val locationListeners = ArrayList<LocationListener>()


    /**
     * Reports whether location is switched on at the system level.
     */
    private fun isLocationServiceEnabled():Boolean{
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // On API 28 and later a single system flag is used; on older versions, either the GPS or
        // the network provider being enabled counts as on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            return  locationManager.isLocationEnabled()
        } else{
            var isGpsEnabled =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            var isNetworkEnabled =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            return isGpsEnabled || isNetworkEnabled
        }
    }

    /**
     * Asks Play services whether high-accuracy location settings are satisfied and replies to Dart
     * with a Boolean.
     */
    private fun enableLocationService(result: MethodChannel.Result){
        @Suppress("SpellCheckingInspection") val locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        @Suppress("SpellCheckingInspection") val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(this);
        val task = client.checkLocationSettings(builder.build())
        // Replies true only when the settings states are present and say location is usable, else false.
        task.addOnSuccessListener { locationSettingsResponse: LocationSettingsResponse ->
            val state= locationSettingsResponse.locationSettingsStates
            result.success(state!=null && state.isLocationUsable)
        }

        task.addOnFailureListener { e: Exception ->
            when (e) {
                is ResolvableApiException -> {
                    try {
                        // This opens the system dialog with request code 999. The reply is false
                        // straight away, because the dialog's outcome is not passed back through
                        // this result.
                        e.startResolutionForResult(this, 999)
                        result.success(false)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        result.success(false)

                    }
                }
                else -> result.success(false)
            }
        }
    }

    /**
     * Method names other than these three receive no reply.
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getLocation") {
            requestLocation(result)
        } else if (call.method == "CheckLocationService") {
            result.success(isLocationServiceEnabled())
        } else if (call.method == "EnableLocationService") {
            enableLocationService(result)
        }
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        //listener that receives memory trim levels from onTrimMemory
        val streamHandlerPlugin = StreamHandlerPlugin()
        // memoryTrimListener must be set here before onTrimMemory runs, because it is lateinit.
        memoryTrimListener = streamHandlerPlugin
        // The event channel is registered on the same Dart executor as the method channel below.
        streamHandlerPlugin.startListening(flutterEngine.dartExecutor)
        //function to sycn location from native ends




        MethodChannel(flutterEngine.dartExecutor, "getLocation").setMethodCallHandler(this::handleMethodCall)


        // Registers the generated plugins after this activity's own channels.
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }

    /**
     * Location permission is not checked here; the caller must have it granted before invoking
     * this.
     */
    @SuppressLint("MissingPermission")
    fun requestLocation(result: MethodChannel.Result) {


        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // This flag ensures the result is answered only once, whichever callback fires first.
        var isListening = true
        Log.d("loc","---------------------------------Location find")

        // With a minimum time of 0 and a distance of 0, the first available network fix is
        // delivered, and only that one is used.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, object : LocationListener {

            override fun onLocationChanged(location: Location) {
                Log.d("loc","---------------------------------Location find "+location)

                if (isListening){
                    // The reply joins latitude, longitude and bearing with "///". For example,
                    // 12.5, 77.25 and 0.0 give "12.5///77.25///0.0///noUpdateApiAndPath".
                    result.success(location.latitude.toString() + "///" + location.longitude+ "///" + location.bearing +"///noUpdateApiAndPath")
                    // Unregistering after the first fix stops further updates, and removing the
                    // listener from the list keeps onDestroy from handling it again.
                    locationManager.removeUpdates(this)
                    locationListeners.remove(this)
                    isListening=false
                }


            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

            }

            override fun onProviderEnabled(provider: String) {

            }

            override fun onProviderDisabled(provider: String) {
                // No fix comes while the provider is off, so the call is answered with an error.
                if (isListening){
                    result.error("LOCATION_DISABLED", "$provider location is disabled", null)
                    locationManager.removeUpdates(this)
                    locationListeners.remove(this)
                    isListening=false
                }
            }

        }.also { locationListeners.add(it) })
    }

    override fun onTrimMemory(level: Int) {
        Log.e("tag", "onTrimMemory() Hash Key: $level  TRIM_MEMORY_RUNNING_LOW: 80")

        // Only levels at or above TRIM_MEMORY_COMPLETE, on API 29 or newer, trigger the cleanup.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.e("tag", "onTrimMemory() need to release memory: ")

            // The whole cache directory is deleted before the listener is told the level.
            cacheDir.deleteRecursively();
            memoryTrimListener.onMemoryTrim(level);
        }
        // The superclass call runs for every level, including those below the threshold.
        super.onTrimMemory(level)
    }

    override fun onDestroy() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Unregisters listeners that are still waiting, so that the location manager keeps no
        // callbacks into this activity after it is destroyed.
        locationListeners.forEach { locationManager.removeUpdates(it) }
        super.onDestroy()
    }

}
