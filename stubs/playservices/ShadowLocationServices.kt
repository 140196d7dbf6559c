// Stand-in for Google Play services (the service app on a phone), absent here: a Robolectric
// shadow of LocationServices.getSettingsClient(Activity) whose client answers the settings check
// from the device's LocationManager (a provider is usable when it is enabled and the app holds a
// location permission; with no provider present the settings can't be fixed) and hands all else
// on to the real library's client.
package playservices

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getSettingsClient(activity: Activity): SettingsClient =
            object : SettingsClient by LocationServices.getSettingsClient(activity as Context) {
                // Ignores the request: the answer rests only on the device's providers and
                // permission, whereas Play services checks the request's location requests against
                // the device's settings.
                override fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
                    val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .any { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
                    val gpsPresent = locationManager.hasProvider(LocationManager.GPS_PROVIDER)
                    val networkPresent = locationManager.hasProvider(LocationManager.NETWORK_PROVIDER)
                    if (gps || network) {
                        // BLE is always reported as unusable and absent, whatever the device has,
                        // unlike Play services, which reports its real state.
                        val states = LocationSettingsStates(gps && permitted, network && permitted, false, gpsPresent, networkPresent, false)
                        return Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, states)))
                    }
                    if (!gpsPresent && !networkPresent) {
                        return Tasks.forException(ApiException(Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)))
                    }
                    val settings = PendingIntent.getActivity(activity, 0,
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
                    return Tasks.forException(ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, settings)))
                }
            }
    }
}
