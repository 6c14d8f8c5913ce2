/*
 * STAND-IN for the synthetic view properties of Kotlin Android Extensions (not available with
 * Kotlin 2.x) for layout fbconnect_intake_fragment, on a Fragment: each looks the view up by id.
 */
package kotlinx.android.synthetic.main.fbconnect_intake_fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.briterio.facebookconnect.R

val Fragment.container: View
    get() = requireView().findViewById(R.id.container)

val Fragment.btnLogin: View
    get() = requireView().findViewById(R.id.btnLogin)

val Fragment.btnSkip: View
    get() = requireView().findViewById(R.id.btnSkip)
