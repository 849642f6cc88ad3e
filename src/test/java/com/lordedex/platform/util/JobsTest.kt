/*
 * Robolectric tests for the SIP call rejection, the marker bounce animation, the tip text and the
 * bookmark sheets. All tests share one activity per test instance and the `SessionManager`
 * singleton, so settings changed in one test persist for later ones in the same process.
 */
package com.lordedex.platform.util

import android.graphics.Point
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.*
import com.lordedex.core.session.SessionManager
import com.lordedex.platform.leonidas.cw.R
import com.lordedex.platform.services.RejectIncomingCallService
import com.lordedex.platform.view.*
import com.lordedex.platform.viewmodel.FavoriteViewModel
import com.lordedex.poconos.interfaces.models.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.net.*
import java.time.Duration.ofMillis

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val session = SessionManager.getInstance()
    private val activity = Robolectric.setupActivity(FragmentActivity::class.java)

    @Test
    fun rejectsIncomingCall() {
        // Acts as the SIP server on a free local port; the 5 s timeout makes a missing message
        // fail the test instead of hanging it.
        val server = DatagramSocket().apply { soTimeout = 5000 }
        session.getSettings().apply { sipServerHost = "localhost"; sipServerPort = server.localPort }
        session.setCurrentRide(Ride(sipEndpoint = SipEndpoint("al", "t0ken")))
        // The test expects starting the service to register with the ride's endpoint and then wait
        // to decline a call.
        Robolectric.buildService(RejectIncomingCallService::class.java).create().startCommand(0, 1)
        // Keeps the sender's address, which is used later to reply to the client.
        val packet = DatagramPacket(ByteArray(999), 999).also { server.receive(it) }
        // `(?s)` lets `.*` span line breaks and the zero bytes after the message, so only the user
        // and token need to appear.
        assertTrue(String(packet.data).matches(Regex("(?s)REGISTER .*<sip:al@.*Bearer t0ken.*")))
        val call = "Via: v\r\nFrom: f\r\nTo: t\r\nCall-ID: c\r\nCSeq: 1 INVITE\r\n"
        // The 200 must come first so registration succeeds before the INVITE arrives for the
        // decline step.
        for (message in listOf("SIP/2.0 200 OK\r\n", "INVITE sip:al SIP/2.0\r\n$call"))
            server.send(DatagramPacket(message.toByteArray(), message.length, packet.socketAddress))
        // Reuses the 999-byte buffer, so older bytes may remain after the new message; only the
        // prefix is checked.
        server.receive(packet)
        // The copied headers follow the status line in INVITE order; the empty last line is
        // filtered out by the header pattern.
        assertTrue(String(packet.data).startsWith("SIP/2.0 603 Decline\r\n$call"))
    }

    @Test
    fun bouncesMarkerAndMovesMarkerViewOnUiThread() {
        val marker = mock(Marker::class.java)
        val projection = mock(Projection::class.java)
        // The marker starts at (1.0, 2.0) at screen point (5, 200), and the point 100 pixels
        // higher maps to (1.5, 2.5).
        `when`(marker.position).thenReturn(LatLng(1.0, 2.0))
        `when`(projection.toScreenLocation(LatLng(1.0, 2.0))).thenReturn(Point(5, 200))
        `when`(projection.fromScreenLocation(Point(5, 100))).thenReturn(LatLng(1.5, 2.5))
        val view = View(activity)
        runOnUiThread { AnimationUtil.startMovingMarkerAnimation(view) }
        AnimationUtil.bounceMarker(marker, projection)
        // Nothing has run on the main looper yet, so the view is still untranslated.
        assertEquals(0f, view.translationY)
        // Advancing the looper by 1100 ms runs the queued frames; the view is then expected to sit
        // 50 pixels up.
        shadowOf(getMainLooper()).idleFor(ofMillis(1100))
        assertEquals(-50f, view.translationY)
        AnimationUtil.stopMovingMarkerAnimation(view)
        shadowOf(getMainLooper()).idleFor(ofMillis(300))
        assertEquals(0f, view.translationY)
        // Skips the first recorded call on the marker; every remaining call must carry a `LatLng`
        // argument.
        val positions = mockingDetails(marker).invocations.drop(1).map { it.getArgument<LatLng>(0) }
        // The first recorded position already sits near the peak, and none may leave the box
        // between start and peak.
        assertTrue(positions[0].latitude > 1.4 && positions.all { it.latitude in 1.0..1.5 && it.longitude in 2.0..2.5 })
        // The bounce must end back at the start position.
        assertEquals(LatLng(1.0, 2.0), positions.last())
    }

    @Test
    fun showsTipDetails() {
        session.getSettings().currencyPrefix = "$"
        val tip = activity.layoutInflater.inflate(R.layout.tip_option, null) as CheckableLayout
        // With total 40, tag "15" gives 15% and a tip of 40 × 0.15 = 6.00; the suffix stays at its
        // default.
        tip.tag = "15"
        tip.setTipDetails(Ride(Payment(40.0)), tip.resources)
        assertEquals("15%", tip.findViewById<TextView>(R.id.firstLine).text)
        assertEquals("$6.00", tip.findViewById<TextView>(R.id.secondLine).text)
    }

    @Test
    fun savesAndRemovesBookmark() {
        val model = FavoriteViewModel()
        val home = FavoriteLocation("Home", CustomLocation("Main St", 1.0, 2.0))
        val done = mutableListOf<Any>()
        val fragmentManager = activity.supportFragmentManager
        // Flushes pending show and dismiss transactions first; returns null when there is no
        // fragment or its view is not a bookmark sheet.
        fun sheet() = fragmentManager.run { executePendingTransactions(); fragments.lastOrNull()?.view as BottomBookmarkView? }
        BookmarkUtil.showSaveBookmarkScreen(activity, home.location, model, fragmentManager) { done += it }
        (sheet() as BottomSaveBookmarkView).run { nameInput.setText("Home"); actionButton.performClick() }
        // After the click, the sheet is dismissed and the favorite is saved.
        assertTrue(sheet() == null && model.getFavoriteState(home))
        BookmarkUtil.showDeleteBookmarkScreen(activity, home, model, fragmentManager) { done += "removed" }
        sheet()!!.actionButton.performClick()
        assertFalse(model.getFavoriteState(home))
        // The save callback runs first with the favorite, then the removal callback.
        assertEquals(listOf(home, "removed"), done)
    }
}
