/*
 * Converts success, failure, canceled and complete listeners between the MS listener types, Google
 * Play services task listeners and Huawei hmf task listeners. Each adapter is a lambda that
 * forwards its one callback to the receiver. Only the complete-listener adapters also convert
 * their argument, because that callback gets the task itself.
 */
package co.selrania.android.mobileservices.core.compatibility

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.huawei.hmf.tasks.OnCompleteListener

/**
 * MSOnSuccessListener and MSOnFailureListener convert to both libraries, but nothing here builds
 * them from either library.
 */
fun <TResult> MSOnSuccessListener<TResult>.asGMS() =
        OnSuccessListener<TResult> {
            this@asGMS.onSuccess(it)
        }

fun <TResult> MSOnSuccessListener<TResult>.asHMS() =
        com.huawei.hmf.tasks.OnSuccessListener<TResult> {
            this@asHMS.onSuccess(it)
        }

fun MSOnFailureListener.asGMS() = OnFailureListener {
    this@asGMS.onFailure(it)
}

fun MSOnFailureListener.asHMS() = com.huawei.hmf.tasks.OnFailureListener {
    this@asHMS.onFailure(it)
}

/**
 * Cancel callbacks carry no argument, so nothing needs converting.
 */
fun com.huawei.hmf.tasks.OnCanceledListener.asGMS() = OnCanceledListener {
    this@asGMS.onCanceled()
}

fun OnCanceledListener.asHMS() = com.huawei.hmf.tasks.OnCanceledListener {
    this@asHMS.onCanceled()
}

fun <TResult> com.huawei.hmf.tasks.OnSuccessListener<TResult>.asGMS() =
        OnSuccessListener<TResult> {
            this@asGMS.onSuccess(it)
        }

fun <TResult> OnSuccessListener<TResult>.asHMS() = com.huawei.hmf.tasks.OnSuccessListener<TResult> {
    this@asHMS.onSuccess(it)
}

fun com.huawei.hmf.tasks.OnFailureListener.asGMS() = OnFailureListener {
    this@asGMS.onFailure(it)
}

fun OnFailureListener.asHMS() = com.huawei.hmf.tasks.OnFailureListener {
    this@asHMS.onFailure(it)
}

/**
 * The unqualified OnCompleteListener is the Huawei type, unlike the other unqualified listener
 * names here, which are Google's. The HMS task is converted to GMS before the Google listener sees
 * it.
 */
fun <TResult> com.google.android.gms.tasks.OnCompleteListener<TResult>.asHMS(): OnCompleteListener<TResult> =
        OnCompleteListener {
            this@asHMS.onComplete(it.asGMS())
        }

fun <TResult> OnCompleteListener<TResult>.asGMS(): com.google.android.gms.tasks.OnCompleteListener<TResult> =
        com.google.android.gms.tasks.OnCompleteListener {
            // The GMS task is converted to HMS before the Huawei listener gets it.
            this@asGMS.onComplete(it.asHMS())
        }
