/*
 * Moves a marker from `startLatLng` to `endLatLng` over `duration` milliseconds. The runnable
 * reposts itself on `handler` about every 16 ms until the time is used up, then sets the exact end
 * position.
 */
package com.lordedex.platform.util

import android.os.Handler
import android.os.SystemClock
import android.view.animation.Interpolator
import com.google.android.gms.maps.model.*

class BounceRunnable(
    private val start: Long, private val interpolator: Interpolator, private val duration: Long,
    private val endLatLng: LatLng, private val startLatLng: LatLng, private val marker: Marker,
    private val handler: Handler
) : Runnable {
    override fun run() {
        val elapsed = SystemClock.uptimeMillis() - start
        if (elapsed < duration) {
            // Elapsed 250 of a 1000 ms duration gives 0.25 before the interpolator reshapes it.
            val t = interpolator.getInterpolation(elapsed.toFloat() / duration)
            // Linear blend: t = 0 gives the start, t = 1 the end, and t = 0.5 the midpoint of each
            // coordinate.
            marker.position = LatLng(t * endLatLng.latitude + (1 - t) * startLatLng.latitude,
                t * endLatLng.longitude + (1 - t) * startLatLng.longitude)
            handler.postDelayed(this, 16)
        } else {
            // Lands exactly on the end, whatever the last frame's interpolated value was.
            marker.position = endLatLng
        }
    }
}
