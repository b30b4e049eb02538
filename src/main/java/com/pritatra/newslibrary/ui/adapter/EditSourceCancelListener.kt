package com.pritatra.newslibrary.ui.adapter

import android.content.DialogInterface

/**
 * Edit Source OnClickListener
 */
object EditSourceCancelListener : DialogInterface.OnClickListener {

    /**
     * Cancel dialog when cancel button is clicked.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        // Cancelling the dialog closes it without a removal being made.
        di.cancel()
    }
}
