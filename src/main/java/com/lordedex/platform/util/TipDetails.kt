/*
 * Fills a CheckableLayout's two text lines with a tip percentage, read from the layout's tag, and
 * the tip amount for the ride's payment total. The amount uses the session's currency prefix and
 * suffix.
 */
package com.lordedex.platform.util

import android.content.res.Resources
import android.widget.TextView
import com.lordedex.core.session.SessionManager
import com.lordedex.platform.leonidas.cw.R
import com.lordedex.platform.view.CheckableLayout
import com.lordedex.poconos.interfaces.models.Ride

fun CheckableLayout.setTipDetails(ride: Ride, resources: Resources) {
    val settings = SessionManager.getInstance().getSettings()
    val payment = ride.payment
    // With no payment, both lines keep their previous text.
    if (payment != null) {
        val firstLine: TextView = findViewById(R.id.firstLine)
        firstLine.text = resources.getString(R.string.percentage_text, tag.toString())

        val secondLine: TextView = findViewById(R.id.secondLine)
        // The tag must parse as a number, for example tag "15" and total 40 give 15 / 100 * 40 =
        // 6.0.
        val tip = tag.toString().toFloat() / 100 * payment.total
        secondLine.text = context.getString(R.string.default_currency_format, settings.currencyPrefix, tip, settings.currencySuffix)
    }
}
