/*
 * Implements by hand a suspend lambda that, when invoked with a scope, writes its captured
 * SdkInitState into Utils.initStatus; invoke builds a fresh copy through create, then runs
 * invokeSuspend on it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.sellerio.apmobilesdk

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that publishes the given state to the SDK initializer's status holder.
 */
internal class StateSetterContinuation(
    @JvmField val state: SdkInitState, completion: Continuation<Any?>?,
) :
    SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<kotlin.Unit> {
        // Copies only state into the new instance; the scope value is ignored.
        return StateSetterContinuation(state, completion as Continuation<Any?>)
    }

    override fun invoke(
        scope: Any?,
        completion: Any?
    ): kotlin.Any? {
        return (create(scope as CoroutineScope, completion as Continuation<*>) as StateSetterContinuation)
            .invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<kotlin.Any?>): kotlin.Any? {
        // Rethrows a failed resume result, so the state is written only on success.
        result.throwOnFailure()
        Utils.initStatus.value = state
        return Unit
    }
}
