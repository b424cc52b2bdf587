/*
 * Walks through a typical session against the in-memory desk and prints each result: open a ticket
 * with a photo, send a follow-up, receive an agent reply, reload the list and show the unread
 * count.
 */
package example

import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Runs the SDK against the stand-in desk: mvn test -Dtest=Example */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = runBlocking {
        val desk = Desk()
        val photo = desk.attachment("photo.png", byteArrayOf(1, 2, 3))
        // The photo's bytes were stored just above, so this attachment can be read.
        val ticket = desk.repository.sendMessageWithAttachments("Login fails", "app", arrayListOf(photo))
        println("Opened ticket ${ticket.id}: ${ticket.messages}")
        println("Sent: ${desk.repository.sendMessage(ticket.id, "It still fails after a restart", arrayListOf())}")
        desk.server.agentReply(ticket.id, "We are looking into it", isPrivate = false)
        // The agent reply appears in ticketsState only after this reload.
        desk.repository.loadTickets()
        desk.repository.ticketsState.value.forEach { println("Ticket: $it") }
        println("Unread: ${desk.repository.unreadCountState.value}")
        // This class has no After method, so the server is shut down here by hand.
        desk.server.close()
    }
}
