/*
 * Connects the bookmark bottom sheets to `FavoriteViewModel`. `SaveBookmarkCallback` is a function
 * object that `BottomSaveBookmarkView.bind` calls with its location. It builds a favorite from the
 * typed name, saves it, closes the dialog, shows a toast, then passes the favorite to `success`.
 * `RemoveBookmarkListener` removes its favorite and then calls `success`.
 */
package com.lordedex.platform.util

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.lordedex.platform.leonidas.cw.R
import com.lordedex.platform.view.BottomSaveBookmarkView
import com.lordedex.platform.viewmodel.FavoriteViewModel
import com.lordedex.poconos.interfaces.models.*

class SaveBookmarkCallback(
    private val favoriteViewModel: FavoriteViewModel, private val context: Context,
    private val success: (FavoriteLocation) -> Unit, private val saveBottomSheet: BottomSaveBookmarkView,
    private val dialogFragment: DialogFragment
) : (CustomLocation) -> Unit {
    override fun invoke(location: CustomLocation) {
        // The name is read at click time, and an empty field gives a favorite with an empty name.
        val favorite = FavoriteLocation(saveBottomSheet.nameInput.text.toString(), location)
        favoriteViewModel.saveFavorite(favorite)
        dialogFragment.dismiss()
        Toast.makeText(context, R.string.bookmark_saved, Toast.LENGTH_SHORT).show()
        // Runs last, so the caller sees the favorite already saved and the dialog already
        // dismissed.
        success(favorite)
    }
}

class SaveCancelListener(private val dialogFragment: DialogFragment) : View.OnClickListener {
    override fun onClick(view: View) = dialogFragment.dismiss()
}

/**
 * The cancel behavior is identical for both sheets, so removal reuses the save type.
 */
typealias RemoveCancelListener = SaveCancelListener

class RemoveBookmarkListener(
    private val favoriteViewModel: FavoriteViewModel, private val favorite: FavoriteLocation,
    private val context: Context, private val success: () -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        favoriteViewModel.removeFavorite(favorite)
        Toast.makeText(context, R.string.bookmark_removed, Toast.LENGTH_SHORT).show()
        success()
    }
}
