/*
 * Keeps favorites in an in-memory set, so equal favorites (same name and location) are stored
 * once. Save and remove return whether the set changed.
 */
package com.lordedex.platform.viewmodel

import androidx.lifecycle.ViewModel
import com.lordedex.poconos.interfaces.models.FavoriteLocation

class FavoriteViewModel : ViewModel() {
    private val favorites = mutableSetOf<FavoriteLocation>()

    fun saveFavorite(favoriteLocation: FavoriteLocation) = favorites.add(favoriteLocation)

    fun removeFavorite(favoriteLocation: FavoriteLocation) = favorites.remove(favoriteLocation)

    fun getFavoriteState(favoriteLocation: FavoriteLocation) = favoriteLocation in favorites
}
