package com.briterio.facebookconnect.view

/**
 * A login screen; its buttons report to an EventsListener.
 */
interface ILoginActivity {

    interface EventsListener {
        fun onLogin()
        fun onSkip()
    }
}
