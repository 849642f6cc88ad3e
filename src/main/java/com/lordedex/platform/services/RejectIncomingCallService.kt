/*
 * Cancels the incoming SIP call notification, then rejects the call through the session's SIP
 * manager. If the current ride has a SIP endpoint and the manager is not logged in, it first logs
 * in with that endpoint's username and token.
 */
package com.lordedex.platform.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.lordedex.core.session.SessionManager
import com.lordedex.platform.util.Constants

class RejectIncomingCallService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // The notification is cancelled before any SIP work, so it goes away even when there is no
        // ride or endpoint and nothing is rejected.
        NotificationManagerCompat.from(applicationContext).cancel(Constants.INCOMING_SIP_PHONE_CALL_NOTIFICATION_ID)

        try {
            // Log in to SIP first if needed, then reject the incoming call
            SessionManager.getInstance().getCurrentRide()?.sipEndpoint?.let {
                if (!SessionManager.getSipManager(applicationContext).isLoggedIn()) {
                    SessionManager.getSipManager(applicationContext).login(applicationContext, it.username, it.token)
                }
                SessionManager.getSipManager(applicationContext).rejectCall()
            }
        } catch (ex: IllegalStateException) {
            // An IllegalStateException from the ride lookup or the login still leads to a reject
            // attempt, made without logging in.
            SessionManager.getSipManager(applicationContext).rejectCall()
        }

        return super.onStartCommand(intent, flags, startId)
    }

}
