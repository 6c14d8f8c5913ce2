package com.briterio.base.view

import android.view.View
import com.briterio.base.R
import com.google.android.material.snackbar.Snackbar

object BriterioSnackbar {

    /** Tells the user that there is no internet connection. */
    @JvmStatic
    fun showInternetSnackBar(view: View) {
        Snackbar.make(view, R.string.general_no_internet, Snackbar.LENGTH_LONG).show()
    }
}
