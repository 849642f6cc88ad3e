package com.lordedex.platform.util

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.animation.BounceInterpolator
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.Marker

/**
 * Class for handling animations
 * AnimationUtil
 */
class AnimationUtil {
    companion object {
        /**
         * The method animates the flight of a marker from the place it was displayed to it's endpoint.
         *
         * @param marker    Marker which position we want to change
         * @param projection Projection from object
         */
        fun bounceMarker(marker: Marker, projection: Projection) {
            // Handler() binds to the calling thread's Looper, so this must be called from a thread
            // that has one, usually the main thread.
            val handler = Handler()
            val start = SystemClock.uptimeMillis()
            val endLatLng = marker.position
            val startPoint = projection.toScreenLocation(endLatLng)
            val offsetFromCurrentPosition = 100 // value in pixels
            // Screen y grows downward, so this start point sits 100 px above the marker.
            startPoint.offset(0, -offsetFromCurrentPosition)
            // The raised point is converted back to a LatLng so the marker moves from there down
            // to its real position.
            val startLatLng = projection.fromScreenLocation(startPoint)
            val duration = 1000L

            val interpolator = BounceInterpolator()
            handler.post(BounceRunnable(start,
                interpolator,
                duration,
                endLatLng,
                startLatLng,
                marker,
                handler))
        }

        /**
         * The method stops the shift animation bringing the marker to the ground on map.
         * @param view Marker centered on map
         */
        fun stopMovingMarkerAnimation(view: View) {
            // Zero translation returns the view to its laid-out position, undoing the lift below.
            val objAnim = ObjectAnimator.ofFloat(view, "translationY", 0f)
            objAnim.duration = 200L
            objAnim.start()
        }

        /**
         * The method starts shifting marker above the map view by translating it along Y axis.
         * @param view Marker centered on map
         */
        fun startMovingMarkerAnimation(view: View) {
            // Lifts the view 50 px. Start and stop both take 200 ms, so they mirror each other.
            val objAnim = ObjectAnimator.ofFloat(view, "translationY", -50f)
            objAnim.duration = 200L
            objAnim.start()
        }
    }
}
