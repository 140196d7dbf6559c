// Stand-in for the Flutter engine's application class: a plain Application.
package io.flutter.app

import android.app.Application

/**
 * Unlike Flutter's, no onCreate starts the Flutter loader.
 */
open class FlutterApplication : Application()
