/*
 * Views for the bookmark bottom sheets and a checkable tip row. `BottomBookmarkView` stacks a
 * label, an action button and a cancel button vertically. The save subclass inserts a name field
 * and binds a location to a callback. The remove subclass binds a favorite and enables its button
 * only for a saved one. `CustomBottomSheetDialogFragment` shows whatever view was handed to it
 * before it creates its view, aligned to the bottom of the window.
 */
package com.lordedex.platform.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.*
import android.widget.*
import androidx.fragment.app.DialogFragment
import com.lordedex.platform.leonidas.cw.R
import com.lordedex.poconos.interfaces.models.*

class CheckableLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Checkable {
    // Only stored: changing it neither redraws the layout nor notifies anyone.
    private var checked = false

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    override fun toggle() = setChecked(!checked)
}

class CustomBottomSheetDialogFragment : DialogFragment() {
    private var contentView: View? = null

    /**
     * Must be called before the fragment creates its view, or `onCreateView` returns null.
     */
    fun setContentView(view: View) {
        contentView = view
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the fragment is not shown as a dialog, `dialog` is null and the gravity step is
        // skipped.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        return contentView
    }
}

open class BottomBookmarkView(context: Context, action: Int) : LinearLayout(context) {
    protected val label = TextView(context)
    /**
     * `action` is a string resource ID used as the button text.
     */
    val actionButton = Button(context).apply { setText(action) }
    val cancelButton = Button(context).apply { setText(android.R.string.cancel) }

    init {
        orientation = VERTICAL
        listOf(label, actionButton, cancelButton).forEach { addView(it) }
    }

    fun setOnCancelClickListener(listener: OnClickListener) = cancelButton.setOnClickListener(listener)
}

class BottomSaveBookmarkView(context: Context) : BottomBookmarkView(context, R.string.save) {
    /**
     * The superclass `init` has already added three children, so index 1 places the field between
     * the label and the action button.
     */
    val nameInput = EditText(context).also { addView(it, 1) }

    fun bind(customLocation: CustomLocation, callback: (CustomLocation) -> Unit) {
        label.text = customLocation.address
        // Replaces any earlier listener; the callback receives the location bound here.
        actionButton.setOnClickListener { callback(customLocation) }
    }
}

class BottomRemoveBookmarkView(context: Context) : BottomBookmarkView(context, R.string.remove) {
    fun bind(favoriteLocation: FavoriteLocation, favoriteState: Boolean) {
        label.text = favoriteLocation.name
        // Disabled when the favorite is not currently saved.
        actionButton.isEnabled = favoriteState
    }

    fun setOnRemoveBookmarkClickListener(listener: OnClickListener) = actionButton.setOnClickListener(listener)
}
