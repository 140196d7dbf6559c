/*
 * Records suppressed exceptions by calling Throwable.addSuppressed directly when the runtime SDK
 * is KitKat or newer, or cannot be determined. Otherwise it falls back to the reflective path in
 * the parent class. The SDK level is read once through reflection, inside a lazily initialised
 * holder.
 */
package app.suppression.compat

import android.os.Build
import app.suppression.ThrowableSuppressor

open class SdkAwareThrowableSuppressor : ThrowableSuppressor() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(api = Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    // An unknown SDK version counts as new enough.
    private fun isAtLeastSdk(api: Int): Boolean {
        val androidSdkVersion: Int? = SdkVersionHolder.sdkInt

        // For example, sdkInt 18 with api 19 gives false, so the parent's reflective call is used.
        return androidSdkVersion == null || androidSdkVersion >= api

    }

    private object SdkVersionHolder {
        val sdkInt: Int?

        init {
            val version = try {
                // Reading the field by reflection lets a missing class or field end in the catch
                // block instead of failing.
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT").get(null) as? Int
            } catch (_: Throwable) {
                null
            }
            // A non-Int value, a failed lookup or a value of zero or less all become null.
            sdkInt = version?.takeIf { it > 0 }
        }
    }
}
