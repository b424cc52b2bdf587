/*
 * Turns decoded network responses into the SDK's model types, using one assignee conversion for
 * both ticket assignees and message authors.
 */
package mapper

import com.zalrerio.sdk.internal.network.model.AssigneeResponse
import com.zalrerio.sdk.internal.network.model.MessageResponse
import com.zalrerio.sdk.internal.network.model.TicketResponse
import model.AssigneeInfo
import model.Message
import model.Ticket

internal object ResponseMapper {

    /**
     * map keeps the server's message order, so the first message stays first.
     */
    fun toTicket(ticket: TicketResponse) =
        Ticket(ticket.id, ticket.state, ticket.messages.map(::toMessage), toAssignee(ticket.assigneeData))

    fun toMessage(message: MessageResponse) =
        Message(message.id, message.text, toAssignee(message.author), message.isPrivate, message.attachments)

    /**
     * Adds nothing to toMessage, so a last message converts exactly like any other message.
     */
    fun toLastMessage(message: MessageResponse) = toMessage(message)

    /**
     * Copies the three fields one to one, with type passed through unchanged.
     */
    private fun toAssignee(assignee: AssigneeResponse) = AssigneeInfo(assignee.id, assignee.name, assignee.type)
}
