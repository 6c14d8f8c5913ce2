/*
 * Adapters that wrap a continuation from one task library, either Google Play services tasks or
 * Huawei hmf tasks, as the other library's continuation type. Each wrapper converts the incoming
 * task with the task's asGMS or asHMS conversion and then calls the wrapped continuation. The
 * WithTask and SuccessContinuation variants also convert the returned task back to the caller's
 * library. Overloads share the names asHMS and asGMS and are chosen by receiver type.
 */
package co.selrania.android.mobileservices.core.compatibility

import com.huawei.hmf.tasks.Continuation
import com.huawei.hmf.tasks.SuccessContinuation
import com.huawei.hmf.tasks.Task

fun <TResult, TContinuationResult> com.google.android.gms.tasks.Continuation<TResult, TContinuationResult>.asHMS() =
        object : Continuation<TResult, TContinuationResult> {
            override fun then(task: Task<TResult>): TContinuationResult {
                // The HMS task is turned into a GMS task so the wrapped Google continuation can
                // read it, and its plain result is returned unchanged.
                return this@asHMS.then(task.asGMS())
            }
        }

fun <TResult, TContinuationResult> com.google.android.gms.tasks.Continuation<TResult, com.google.android.gms.tasks.Task<TContinuationResult>>.asHMSWithTask() =
        object : Continuation<TResult, Task<TContinuationResult>> {
            override fun then(task: Task<TResult>): Task<TContinuationResult> {
                // The Google continuation returns a GMS task, so after the call that task is
                // converted back to HMS.
                return this@asHMSWithTask.then(task.asGMS()).asHMS()
            }
        }

fun <TResult, TContinuationResult> Continuation<TResult, Task<TContinuationResult>>.asGMSWithTask() =
        object : com.google.android.gms.tasks.Continuation<TResult, com.google.android.gms.tasks.Task<TContinuationResult>> {
            override fun then(task: com.google.android.gms.tasks.Task<TResult>): com.google.android.gms.tasks.Task<TContinuationResult> {
                // Mirrors asHMSWithTask: the GMS input is converted to HMS for the call, and the
                // HMS result is converted back to GMS.
                return this@asGMSWithTask.then(task.asHMS()).asGMS()
            }
        }

fun <TResult, TContinuationResult> Continuation<TResult, TContinuationResult>.asGMS() =
        object : com.google.android.gms.tasks.Continuation<TResult, TContinuationResult> {
            override fun then(task: com.google.android.gms.tasks.Task<TResult>): TContinuationResult {
                return this@asGMS.then(task.asHMS())
            }
        }

fun <TResult, TContinuationResult> com.google.android.gms.tasks.SuccessContinuation<TResult, TContinuationResult>.asHMS() =
        object : SuccessContinuation<TResult, TContinuationResult> {
            override fun then(result: TResult): Task<TContinuationResult> {
                // A success continuation gets the bare result rather than a task, so only the
                // returned task needs converting.
                return this@asHMS.then(result).asHMS()
            }
        }

fun <TResult, TContinuationResult> SuccessContinuation<TResult, TContinuationResult>.asGMS() =
        object : com.google.android.gms.tasks.SuccessContinuation<TResult, TContinuationResult> {
            override fun then(result: TResult?): com.google.android.gms.tasks.Task<TContinuationResult> {
                // The Google interface declares the result nullable, and it is handed on unchanged
                // to the Huawei continuation.
                return this@asGMS.then(result).asGMS()
            }
        }
