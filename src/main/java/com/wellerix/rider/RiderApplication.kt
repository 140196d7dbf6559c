/*
 * Application class that leaves startup to FlutterApplication and adds no behaviour of its own.
 */
package com.wellerix.rider

import io.flutter.app.FlutterApplication

class RiderApplication : FlutterApplication() {

    override fun onCreate() {
        super.onCreate()
    }

}
