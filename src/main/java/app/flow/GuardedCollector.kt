/*
 * Filters an id stream against the repository's loaded ticket list, so ids not in that list are
 * dropped without error.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

/** Passes on only the ids of tickets in the repository's current list. */
internal class GuardedCollector(
    private val downstream: FlowCollector<Any?>,
    private val repository: TicketRepository,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Reads the state's current value on each emit; nothing reloads here, so the list must be
        // loaded before ids arrive.
        if (repository.ticketsState.value.any { it.id == value }) downstream.emit(value)
    }
}
