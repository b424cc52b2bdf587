/*
 * Robolectric tests that drive TicketRepository end to end against the in-memory DeskServer, using
 * the wiring in Desk, and then check the flow wrappers one by one. JUnit makes a new instance for
 * each test, so every test gets its own Desk, server and repository, and the After method shuts
 * that server down. DeskServer numbers tickets by creation, so the first ticket a test opens has
 * the id "1".
 */
package app.flow

import app.source.ScopedSource
import app.source.UnconfinedSource
import example.Desk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import model.AssigneeInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import storage.SettingsStore
import storage.TicketLocalStore
import java.util.concurrent.CancellationException

/**
 * Robolectric provides the Application context, the content resolver and the shared preferences
 * that the repository and Desk rely on.
 */
@RunWith(RobolectricTestRunner::class)
class TicketRepositoryTest {
    /**
     * Created anew for every test instance, so no tickets or messages carry over between tests.
     */
    private val desk = Desk()
    private val repository = desk.repository

    @After
    fun close() = desk.server.close()

    @Test
    fun loadTicketsCountsOnlyPublicAgentRepliesAsUnread() = runBlocking {
        val waiting = desk.openTicket()
        val answered = desk.openTicket()
        val noted = desk.openTicket()
        desk.server.agentReply(answered, "Fixed", isPrivate = false)
        desk.server.agentReply(noted, "Internal note", isPrivate = true)
        repository.loadTickets()
        val tickets = repository.ticketsState.value
        // The order follows DeskServer's insertion-ordered map, which is the order of creation.
        assertEquals(listOf(waiting, answered, noted), tickets.map { it.id })
        assertEquals("Fixed", tickets[1].lastMessage.text)
        assertEquals(AssigneeInfo("a1", "Ada", "agent"), tickets[1].assigneeData)
        // Only the public agent reply counts: waiting has just the customer's own message and
        // noted's reply is private, so the count is 1.
        assertEquals(1, repository.unreadCountState.value)
    }

    @Test
    fun fetchTicketReturnsAllMessagesAndFailsForAnUnknownId() = runBlocking {
        val id = desk.openTicket()
        desk.server.agentReply(id, "On it", isPrivate = false)
        assertEquals(listOf("Login fails", "On it"), repository.fetchTicket(id).messages.map { it.text })
        // DeskServer answers 404 for an unknown id, which Retrofit raises as HttpException; the
        // inner runBlocking is needed because assertThrows takes a lambda that cannot suspend.
        val error = assertThrows(HttpException::class.java) { runBlocking { repository.fetchTicket("404") } }
        assertEquals(404, error.code())
    }

    @Test
    fun sendMessageDropsUnreadableAttachmentsAndKeepsInputPositions() = runBlocking {
        val id = desk.openTicket()
        // The middle Uri has no bytes written, so it cannot be opened.
        val uris = arrayListOf(desk.attachment("a.png", byteArrayOf(1)), desk.attachment("gone.png"), desk.attachment("b.pdf", byteArrayOf(2)))
        val sent = repository.sendMessage(id, "Screenshots", uris)
        // The names are made of a type prefix, the ticket id and the input index; for ticket "1"
        // they are image_1_0.png and document_1_2.pdf, keeping index 2 for the third Uri even
        // though the second was dropped.
        assertEquals(listOf("image_${id}_0.png", "document_${id}_2.pdf"), sent.attachments)
        assertEquals(sent, repository.fetchTicket(id).messages.last())
    }

    @Test
    fun sendMessageWithAttachmentsSendsDeviceInfoTextPartsAndFiles() = runBlocking {
        val uris = arrayListOf(desk.attachment("a.png", byteArrayOf(1)), desk.attachment("b.pdf", byteArrayOf(2)))
        val ticket = repository.sendMessageWithAttachments("Login fails", "app", uris)
        val info = TicketLocalStore(desk.context).collectDeviceInfo()
        // Reads every declared field of DeviceInfo by reflection to build the expected
        // deviceInfo[name] parts, so adding a field to DeviceInfo updates this expectation by
        // itself.
        val device = info.javaClass.declaredFields.associate { "deviceInfo[${it.name}]" to it.apply { isAccessible = true }.get(info).toString() }
        // fields[ticket.id] holds the text parts that DeskServer recorded from the create request.
        assertEquals(device + mapOf("message" to "Login fails", "channel" to "app"), desk.server.fields[ticket.id])
        // Unlike the sendMessage case, the expected names carry null where the id goes, with
        // indices 0 and 1.
        assertEquals(listOf("image_null_0.png", "document_null_1.pdf"), ticket.messages.single().attachments)
        assertEquals(ticket, repository.fetchTicket(ticket.id))
    }

    @Test
    fun restoreSelectionSelectsTheSavedIdOrNull() = runBlocking {
        val prefs = desk.context.getSharedPreferences(SettingsStore.PREFS_NAME, 0)
        // commit writes synchronously, so the value is saved before restoreSelection reads it.
        prefs.edit().putString(SettingsStore.KEY_SELECTED_TICKET_ID, "7").commit()
        repository.restoreSelection()
        assertEquals("7", desk.selection.selectedTicketId.value)
        prefs.edit().clear().commit()
        // With the preferences cleared, the saved id reads as null and the selection follows it
        // back to null.
        repository.restoreSelection()
        assertEquals(null, desk.selection.selectedTicketId.value)
    }

    @Test
    fun selectionUpdatesReloadTheTicketsWhileCollected() = runBlocking {
        listOf(
            desk.selection.ticketUpdates to repository.ticketUpdates,
            desk.selection.messageUpdates to repository.messageUpdates,
            desk.selection.readStatusUpdates to repository.readStatusUpdates,
        ).forEachIndexed { index, (events, updates) ->
            val id = desk.openTicket()
            // The Unconfined dispatcher runs this eagerly up to its subscription, before the emit
            // below; with no replay, an id emitted any earlier would be lost and first would never
            // return.
            val reloaded = async(Dispatchers.Unconfined) { updates.first() }
            events.emit(id)
            assertEquals(id, reloaded.await())
            // Each round opens one more ticket, so after the reload the list holds index + 1
            // tickets.
            assertEquals(index + 1, repository.ticketsState.value.size)
        }
    }

    // The Java flows, over the repository

    @Test
    fun contextualFlowReloadsTheTicketsBeforePassingValuesOn() = runBlocking {
        val id = desk.openTicket()
        // Pairs each value with the ticket ids in ticketsState at the moment the value arrives, so
        // the expected pair checks that the list already holds the new ticket.
        val seen = ContextualFlow(flowOf(id), repository).map { it to repository.ticketsState.value.map { item -> item.id } }
        assertEquals(listOf(id to listOf(id)), seen.toList())
    }

    @Test
    fun contextualMappingFlowTurnsIdsIntoTickets() = runBlocking {
        val id = desk.openTicket()
        assertEquals(listOf(repository.fetchTicket(id)), ContextualMappingFlow(flowOf(id), repository).toList())
    }

    @Test
    fun guardedFlowDropsIdsOfUnknownTickets() = runBlocking {
        val id = desk.openTicket()
        // The list is loaded first because the guard checks ticketsState; "404" is then dropped
        // and the loaded id passes through.
        repository.loadTickets()
        assertEquals(listOf(id), GuardedFlow(flowOf("404", id), repository).toList())
    }

    @Test
    fun scopedFlowStopsOnceItsScopeIsCancelled() = runBlocking {
        // A separate scope, not the test's own, so cancelling it stops only the scoped flow and
        // not runBlocking.
        val scope = CoroutineScope(Job())
        val seen = mutableListOf<Any?>()
        // The scope is cancelled as value 2 leaves the source, so 2 reaches the ensureActive check
        // in a cancelled scope and never gets to collect.
        val source = ScopedSource(flowOf(1, 2, 3).onEach { if (it == 2) scope.cancel() })
        val result = runCatching { ScopedFlow(source, ScopeContext(scope)).collect { seen += it } }
        assertEquals(listOf(1), seen)
        // On the JVM, kotlinx's CancellationException is an alias for
        // java.util.concurrent.CancellationException, which is why this import matches.
        assertTrue(result.exceptionOrNull() is CancellationException)
    }

    @Test
    fun unconfinedFlowPassesValuesOnUnchanged() = runBlocking {
        // null passes through as well, because the element type is Any?.
        assertEquals(listOf(1, "a", null), UnconfinedFlow(UnconfinedSource(flowOf(1, "a", null))).toList())
    }
}
