/*
 * Stands between an upstream flow and a downstream collector, replacing each emitted id with the
 * ticket the repository fetches for it.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

/** Maps each ticket id to its ticket. */
internal class ContextualMappingCollector(
    private val downstream: FlowCollector<Any?>,
    private val repository: TicketRepository,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null or non-String value throws at this cast before any fetch is made.
        downstream.emit(repository.fetchTicket(value as String))
    }
}
