/*
 * Exposes an UnconfinedSource as a flow, holding only the source and no repository or context.
 */
package app.flow;

import app.source.UnconfinedSource;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class UnconfinedFlow implements Flow {
    public final UnconfinedSource source;

    public UnconfinedFlow(UnconfinedSource source) {
        this.source = source;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Each call wraps the downstream collector in a new UnconfinedCollector and passes the
        // caller's continuation on, so the source can suspend in the caller's place.
        Object result = this.source.collect(new UnconfinedCollector(collector), continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
