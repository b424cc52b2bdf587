/*
 * Lets a ScopedSource be collected as a flow, giving it a new ScopedCollector on each collect that
 * wraps the downstream collector and the held ScopeContext.
 */
package app.flow;

import app.source.ScopedSource;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ScopedFlow implements Flow {
    public final ScopedSource source;
    public final ScopeContext context;

    public ScopedFlow(ScopedSource source, ScopeContext context) {
        this.source = source;
        this.context = context;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = this.source.collect(new ScopedCollector(collector, this.context), continuation);
        // Only the suspension marker is passed up as it is; a finished collect always yields Unit,
        // whatever the source returned.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
