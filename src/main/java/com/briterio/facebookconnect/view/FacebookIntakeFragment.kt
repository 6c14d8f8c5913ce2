/*
 * Shows the Facebook intake screen, with a login button and a skip button. Each button reports to
 * an optional listener and then records in the module's shared preferences that the intake was
 * seen. A presenter held in the companion object is attached while the fragment is resumed and
 * detached on pause.
 */
package com.briterio.facebookconnect.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.selrania.android.ui.util.onClick
import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.analytics.analytics
import com.briterio.base.util.StyleUtil
import com.briterio.facebookconnect.R
import com.briterio.facebookconnect.presenter.IntroPresenter
import com.briterio.intake.IntakeFragment
import kotlinx.android.synthetic.main.fbconnect_intake_fragment.*

class FacebookIntakeFragment : IntakeFragment() {

    //region General

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fbconnect_intake_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the top padding changes, to the status bar height, so the content starts below the
        // status bar.
        container.setPadding(container.paddingLeft, StyleUtil.getStatusBarPadding(view.context), container.paddingRight, container.paddingBottom)

        btnLogin.onClick {
            // The listener is told first; the seen flag is written whether or not a listener is
            // set.
            listener?.onLogin()
            setIntakeSeen()
        }

        btnSkip.onClick {
            listener?.onSkip()
            setIntakeSeen()
        }

        analytics.trackFacebookLoginView()
    }

    //endregion

    //region Settings

    private fun setIntakeSeen() {
        // Nothing is written if the fragment has no context, if the module feature is not found,
        // or if it gives no preferences.
        context?.let { context ->
            CoreApp.from(context).getModuleFeature("com.briterio.facebookconnect", IModule::class.java)?.let { facebook->
                facebook.getModuleSharedPrefs(context)?.edit()?.putBoolean("Intake.Seen", true)?.apply()
            }
        }
    }

    //endregion

    //region Callback

    override fun onResume() {
        super.onResume()
        mPresenter.attachView(this)
    }

    override fun onPause() {
        // Detaching before super.onPause means the shared presenter only holds a view while it is
        // resumed.
        mPresenter.attachView(null)
        super.onPause()
    }

    // Stays null until setEventsListener is called, and then clicks only record the seen flag.
    private var listener: ILoginActivity.EventsListener? = null

    fun setEventsListener(listener: ILoginActivity.EventsListener?) {
        this.listener = listener
    }

    //endregion

    companion object {
        /**
         * One presenter shared by every instance of this fragment.
         */
        private val mPresenter = IntroPresenter()
    }
}
