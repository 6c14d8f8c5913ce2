package co.selrania.android.mobileservices.core.compatibility

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.CancellationException
import com.google.android.gms.tasks.Task as GmsTask
import com.huawei.hmf.tasks.Task as HmsTask

/**
 * An HMS task seen as a GMS task: the GMS task completes with the result or the exception of the
 * HMS one; a cancelled HMS task fails with a CancellationException.
 */
fun <TResult> HmsTask<TResult>.asGMS(): GmsTask<TResult> {
    val source = TaskCompletionSource<TResult>()
    addOnCompleteListener { task ->
        when {
            task.isCanceled -> source.trySetException(CancellationException())
            task.isSuccessful -> source.trySetResult(task.result)
            else -> source.trySetException(task.exception ?: IllegalStateException("Task failed"))
        }
    }
    return source.task
}

/**
 * A GMS task seen as an HMS task: every call is forwarded to the GMS task, listeners are converted
 * with the listener helpers of this package.
 */
fun <TResult> GmsTask<TResult>.asHMS(): HmsTask<TResult> {
    val gmsTask = this
    return object : HmsTask<TResult>() {
        override fun isComplete(): Boolean = gmsTask.isComplete

        override fun isSuccessful(): Boolean = gmsTask.isSuccessful

        override fun isCanceled(): Boolean = gmsTask.isCanceled

        override fun getResult(): TResult? = gmsTask.result

        override fun getException(): Exception? = gmsTask.exception

        override fun addOnSuccessListener(listener: com.huawei.hmf.tasks.OnSuccessListener<in TResult>): HmsTask<TResult> {
            gmsTask.addOnSuccessListener { listener.onSuccess(it) }
            return this
        }

        override fun addOnFailureListener(listener: com.huawei.hmf.tasks.OnFailureListener): HmsTask<TResult> {
            gmsTask.addOnFailureListener(listener.asGMS())
            return this
        }

        override fun addOnCompleteListener(listener: com.huawei.hmf.tasks.OnCompleteListener<TResult>): HmsTask<TResult> {
            gmsTask.addOnCompleteListener(listener.asGMS())
            return this
        }

        override fun addOnCanceledListener(listener: com.huawei.hmf.tasks.OnCanceledListener): HmsTask<TResult> {
            gmsTask.addOnCanceledListener(listener.asGMS())
            return this
        }
    }
}
