package com.pritatra.newslibrary.ui.adapter

import android.content.DialogInterface

/**
 * Cancel OnClickListener
 */
object EditSourceEndpointCancelListener : DialogInterface.OnClickListener {

    /**
     * Cancel dialog when cancel button is clicked.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        // Cancelling closes the dialog without a removal being made.
        di.cancel()
    }
}
