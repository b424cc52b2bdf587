package mapper

import com.zalrerio.sdk.internal.network.model.AssigneeResponse
import com.zalrerio.sdk.internal.network.model.MessageResponse
import com.zalrerio.sdk.internal.network.model.TicketResponse
import model.AssigneeInfo
import model.Message
import model.Ticket

internal object ResponseMapper {

    fun toTicket(ticket: TicketResponse) = Ticket(
        id = ticket.id,
        state = ticket.state,
        messages = ticket.messages.map(::toMessage),
        assigneeData = toAssignee(ticket.assigneeData)
    )

    fun toMessage(message: MessageResponse) = Message(
        id = message.id,
        text = message.text,
        author = toAssignee(message.author),
        isPrivate = message.isPrivate,
        attachments = message.attachments
    )

    fun toLastMessage(message: MessageResponse) = toMessage(message)

    private fun toAssignee(assignee: AssigneeResponse) = AssigneeInfo(assignee.id, assignee.name, assignee.type)
}
