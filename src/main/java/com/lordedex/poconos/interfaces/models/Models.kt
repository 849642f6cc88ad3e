/*
 * Plain value holders whose equality compares every field, so favorites match by name and full
 * location. `Settings` is mutable and defaults to empty strings and port 5060.
 */
package com.lordedex.poconos.interfaces.models

data class Ride(val payment: Payment? = null, val sipEndpoint: SipEndpoint? = null)

data class Payment(val total: Double)

data class SipEndpoint(val username: String, val token: String)

data class CustomLocation(val address: String, val latitude: Double, val longitude: Double)

data class FavoriteLocation(val name: String, val location: CustomLocation)

data class Settings(var currencyPrefix: String = "", var currencySuffix: String = "",
                    var sipServerHost: String = "", var sipServerPort: Int = 5060)
