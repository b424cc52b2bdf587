/*
 * Exposes the selected ticket id saved in private shared preferences as a cold flow that reads the
 * preferences again on each collection.
 */
package storage

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class SettingsStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The saved selected ticket id, or null when none is saved. */
    val selectedTicketId: Flow<String?> = flow { emit(prefs.getString(KEY_SELECTED_TICKET_ID, null)) }

    /**
     * These are public so tests can write the same file and key that the store reads.
     */
    companion object {
        const val PREFS_NAME = "zalrerio_settings"
        const val KEY_SELECTED_TICKET_ID = "selected_ticket_id"
    }
}
