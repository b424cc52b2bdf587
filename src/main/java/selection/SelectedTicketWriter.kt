/*
 * Holds three shared event streams and the selected ticket id, which Desk hands to
 * TicketRepository and which tests drive directly.
 */
package selection

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The SDK's event sources emit ticket ids into these flows; the current selection is kept here. */
internal class SelectedTicketWriter {
    /**
     * These have no replay and no buffer: an emit suspends until every subscriber has the value,
     * and an id emitted while nobody subscribes is lost.
     */
    val ticketUpdates = MutableSharedFlow<String>()
    val messageUpdates = MutableSharedFlow<String>()
    val readStatusUpdates = MutableSharedFlow<String>()

    /**
     * Starts as null, meaning no ticket is selected; assigning a value equal to the current one
     * notifies no collector.
     */
    private val _selectedTicketId = MutableStateFlow<String?>(null)
    val selectedTicketId: StateFlow<String?> = _selectedTicketId

    fun write(id: String?) {
        _selectedTicketId.value = id
    }
}
