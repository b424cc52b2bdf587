package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class GuardedFlow implements Flow {
    public final Flow source;
    public final TicketRepository context;

    public GuardedFlow(Flow flow, TicketRepository context) {
        this.source = flow;
        this.context = context;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = this.source.collect(new GuardedCollector(collector, this.context), continuation);
        // Returning anything but the suspension marker or Unit would break the suspend contract,
        // so the source's own return value is dropped.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
