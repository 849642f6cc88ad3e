/*
 * Declares a fixed notification ID for incoming SIP phone calls.
 */
package com.lordedex.platform.util

object Constants {
    const val INCOMING_SIP_PHONE_CALL_NOTIFICATION_ID = 1001
}
