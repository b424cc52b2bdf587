/*
 * Wraps a source flow so that each collection goes through a new GuardedCollector built from the
 * caller's collector and this flow's repository.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class GuardedFlow implements Flow {
    public final Flow source;
    public final TicketRepository repository;

    public GuardedFlow(Flow flow, TicketRepository repository) {
        this.source = flow;
        this.repository = repository;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // The caller's continuation is handed straight to the source, so if the source suspends,
        // resuming it continues this call.
        Object result = this.source.collect(new GuardedCollector(collector, this.repository), continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
