/*
 * Holds process-wide session state (a `Settings` object and the current ride) in one shared
 * instance, plus a SIP client that registers over UDP and declines the next incoming call. `login`
 * and `rejectCall` both run on the same single-thread executor, so a `rejectCall` queued after
 * `login` runs only after registration has finished and can use its socket. If registration got no
 * 200 reply, `loggedIn` stays false and `rejectCall` does nothing. Host and port are read from the
 * settings when `login` runs, so they must be set before that call.
 */
package com.lordedex.core.session

import android.content.Context
import com.lordedex.poconos.interfaces.models.*
import java.net.*
import java.util.UUID
import java.util.concurrent.Executors

class SessionManager private constructor() {
    private val settings = Settings()
    private var currentRide: Ride? = null

    fun getSettings() = settings

    fun getCurrentRide() = currentRide

    fun setCurrentRide(ride: Ride?) {
        currentRide = ride
    }

    companion object {
        private val instance = SessionManager()
        private val sipManager = SipManager()

        fun getInstance() = instance

        fun getSipManager(context: Context) = sipManager
    }
}

class SipManager {
    private val executor = Executors.newSingleThreadExecutor()
    private lateinit var socket: DatagramSocket
    /**
     * Volatile because the executor thread writes it and `isLoggedIn` may read it from another
     * thread.
     */
    @Volatile private var loggedIn = false

    fun isLoggedIn() = loggedIn

    fun login(context: Context, username: String, token: String) = executor.execute {
        val settings = SessionManager.getInstance().getSettings()
        val host = settings.sipServerHost
        // Connecting fixes the peer, so `send` needs no address and `receive` only accepts
        // datagrams from that host and port.
        socket = DatagramSocket().apply { connect(InetSocketAddress(host, settings.sipServerPort)) }
        val local = "${socket.localAddress.hostAddress}:${socket.localPort}"
        // The one UUID serves as the branch suffix, the From tag and the Call-ID.
        val id = UUID.randomUUID()
        val user = "<sip:$username@$host>"
        send("REGISTER sip:$host SIP/2.0", "Via: SIP/2.0/UDP $local;branch=z9hG4bK$id", "Max-Forwards: 70",
            "From: $user;tag=$id", "To: $user", "Call-ID: $id", "CSeq: 1 REGISTER", "Contact: <sip:$username@$local>",
            "Authorization: Bearer $token")
        // Blocks until any reply arrives, since no socket timeout is set; any reply other than a
        // 200 leaves `loggedIn` false.
        loggedIn = receive().startsWith("SIP/2.0 200")
    }

    fun rejectCall() = executor.execute {
        if (!loggedIn) return@execute
        var invite = receive()
        // Drops every datagram that is not an INVITE and waits for the next one.
        while (!invite.startsWith("INVITE")) invite = receive()
        // Keeps only lines that match in full, ignoring case, in their original order; for example
        // "CSeq: 1 INVITE" is kept and "Max-Forwards: 70" is dropped.
        val copied = invite.lines().filter(Regex("(?i)(Via|From|To|Call-ID|CSeq):.*")::matches)
        send("SIP/2.0 603 Decline", *copied.toTypedArray())
    }

    private fun send(vararg lines: String) {
        // `send("A", "B")` sends "A\r\nB\r\nContent-Length: 0\r\n\r\n", so every message ends with
        // an empty body.
        val bytes = lines.joinToString("\r\n", postfix = "\r\nContent-Length: 0\r\n\r\n").toByteArray()
        socket.send(DatagramPacket(bytes, bytes.size))
    }

    /**
     * A datagram longer than 4096 bytes is cut to 4096; only the received length is decoded.
     */
    private fun receive() = DatagramPacket(ByteArray(4096), 4096).also { socket.receive(it) }.run { String(data, 0, length) }
}
