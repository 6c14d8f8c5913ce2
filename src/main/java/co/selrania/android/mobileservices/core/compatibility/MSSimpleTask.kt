/*
 * Adapts Google Play and Huawei task results to one callback interface, so callers handle success
 * and failure the same way on either host.
 */
package co.selrania.android.mobileservices.core.compatibility

import com.google.android.gms.tasks.Task
import com.huawei.hmf.tasks.Task as HmsTask

interface MSSimpleTask<T> {
    fun onSuccess(result: T)
    fun onFailure(exception: Exception)

    companion object {
        // Registers success and failure listeners that forward to the given callback, then returns
        // that same callback object rather than a new wrapper.
        fun <TaskType> Task<TaskType>.asMS(msSimpleTask: MSSimpleTask<TaskType>): MSSimpleTask<TaskType> {
            addOnSuccessListener { msSimpleTask.onSuccess(it) }
            addOnFailureListener { msSimpleTask.onFailure(it) }
            return msSimpleTask
        }

        fun <TaskType> HmsTask<TaskType>.asMS(msSimpleTask: MSSimpleTask<TaskType>): MSSimpleTask<TaskType> {
            addOnSuccessListener { msSimpleTask.onSuccess(it) }
            addOnFailureListener { msSimpleTask.onFailure(it) }
            return msSimpleTask
        }
    }
}
