/*
 * Shows bottom-sheet dialogs for saving a location as a favorite or removing an existing favorite.
 * Each method creates a new CustomBottomSheetDialogFragment and fills a bottom-sheet view with the
 * location and its listeners. It then sets that view as the dialog's content and shows it on the
 * given fragment manager. Each dialog is tagged with the view class's simple name. The success
 * callbacks are passed on to the save callback or the remove listener.
 */
package com.lordedex.platform.util

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lordedex.platform.view.BottomRemoveBookmarkView
import com.lordedex.platform.view.BottomSaveBookmarkView
import com.lordedex.platform.view.CustomBottomSheetDialogFragment
import com.lordedex.platform.viewmodel.FavoriteViewModel
import com.lordedex.poconos.interfaces.models.CustomLocation
import com.lordedex.poconos.interfaces.models.FavoriteLocation

class BookmarkUtil {
    companion object {
        /**
         * Shows Bottom save bookmark screen
         */
        fun showSaveBookmarkScreen(context: Context, customLocation: CustomLocation, favoriteViewModel: FavoriteViewModel, childFragmentManager: FragmentManager, success: (FavoriteLocation) -> Unit) {
            // The dialog is created before the view so that the save callback and the cancel
            // listener can both hold a reference to it.
            val dialogFragment = CustomBottomSheetDialogFragment()
            val saveBottomSheet = BottomSaveBookmarkView(context)
            saveBottomSheet.apply {
                // The callback also receives the sheet itself and the dialog, alongside the view
                // model and the success lambda that gets the saved FavoriteLocation.
                bind(customLocation, SaveBookmarkCallback(
                    favoriteViewModel,
                    context,
                    success,
                    saveBottomSheet,
                    dialogFragment))

                setOnCancelClickListener(SaveCancelListener(dialogFragment))
            }

            // The content view has to be set before show is called, or the dialog opens without
            // the bookmark view.
            dialogFragment.setContentView(saveBottomSheet)
            dialogFragment.show(childFragmentManager, BottomSaveBookmarkView::class.java.simpleName)
        }

        /**
         * Shows Bottom delete bookmark screen
         */
        fun showDeleteBookmarkScreen(context: Context, favoriteLocation: FavoriteLocation, favoriteViewModel: FavoriteViewModel, childFragmentManager: FragmentManager, success: () -> Unit) {
            val dialogFragment = CustomBottomSheetDialogFragment()
            val removeBottomSheet = BottomRemoveBookmarkView(context)
            removeBottomSheet.apply {
                // The favorite state is read from the view model once, when the sheet is bound,
                // and is not refreshed while the dialog stays open.
                bind(favoriteLocation, favoriteViewModel.getFavoriteState(favoriteLocation))
                setOnCancelClickListener(RemoveCancelListener(dialogFragment))
                // Only the cancel listener is given the dialog fragment here; the remove listener
                // gets the view model, the location, the context and the success lambda.
                setOnRemoveBookmarkClickListener(RemoveBookmarkListener(favoriteViewModel, favoriteLocation, context, success))
            }

            dialogFragment.setContentView(removeBottomSheet)
            dialogFragment.show(childFragmentManager, BottomRemoveBookmarkView::class.java.simpleName)
        }
    }
}
