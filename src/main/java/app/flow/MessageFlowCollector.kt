/*
 * Wraps a downstream collector so that every value triggers a fresh load of the ticket list before
 * it is forwarded.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

/** Reloads the ticket list, then passes the value on, as TicketRepository.messageUpdates does. */
internal class MessageFlowCollector(
    private val downstream: FlowCollector<Any?>,
    private val repository: TicketRepository,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Loading first means downstream already sees the updated ticketsState; if the load
        // throws, the emit below is never reached.
        repository.loadTickets()
        downstream.emit(value)
    }
}
