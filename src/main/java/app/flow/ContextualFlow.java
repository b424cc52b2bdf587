/*
 * Adapts a source flow: each collect passes the source a new MessageFlowCollector that wraps the
 * downstream collector and the shared repository.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ContextualFlow implements Flow {
    public final Flow source;
    public final TicketRepository repository;

    public ContextualFlow(Flow flow, TicketRepository repository) {
        this.source = flow;
        this.repository = repository;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = this.source.collect(new MessageFlowCollector(collector, this.repository), continuation);
        // The suspension marker is returned unchanged so the caller suspends too; any other result
        // means collection has finished, and it is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
