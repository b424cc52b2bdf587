/*
 * Ties a downstream collector to the lifecycle of an outside scope rather than to that of the
 * collecting coroutine.
 */
package app.flow

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

/** Passes values on while the context's scope is active; once cancelled, ends with its CancellationException. */
internal class ScopedCollector(
    private val downstream: FlowCollector<Any?>,
    private val context: ScopeContext,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Checked before each value, so the first value that arrives after cancellation is the one
        // that throws.
        context.scope.ensureActive()
        downstream.emit(value)
    }
}
