package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ContextualMappingFlow implements Flow {
    public final Flow source;
    public final TicketRepository repository;

    public ContextualMappingFlow(Flow flow, TicketRepository repository) {
        this.source = flow;
        this.repository = repository;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // A new wrapper is built on every collect, so each collection gets its own collector while
        // all share this one repository.
        Object result = this.source.collect(new ContextualMappingCollector(collector, this.repository), continuation);
        // The suspension marker passes through; completion becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
