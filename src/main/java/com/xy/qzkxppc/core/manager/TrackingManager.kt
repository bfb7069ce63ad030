package com.xy.qzkxppc.core.manager

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.android.base.application.BaseApp

/**
 * Location through the network provider, only with the location permission.
 */
object TrackingManager {
    private val callbacks = mutableListOf<Callback>()

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            callbacks.toList().forEach {
                if (it.onLocationReceived(location.latitude, location.longitude, true)) callbacks.remove(it)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    private fun manager(): LocationManager =
        BaseApp.instance().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun addCallback(callback: Callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    @SuppressLint("MissingPermission")
    fun start() {
        if (BaseApp.instance().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) return
        try {
            manager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60_000L, 0f, listener, Looper.getMainLooper())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        manager().removeUpdates(listener)
        callbacks.clear()
    }

    interface Callback {
        /**
         * @return true to be removed
         */
        fun onLocationReceived(latitude: Double, longitude: Double, isFinish: Boolean): Boolean
    }
}
