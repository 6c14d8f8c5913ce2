/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hmf.tasks;

public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
