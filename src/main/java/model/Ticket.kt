/*
 * The full ticket model with all of its messages, built by ResponseMapper.toTicket.
 */
package model

internal data class Ticket(
    val id: String,
    val state: String,
    val messages: List<Message>,
    val assigneeData: AssigneeInfo
)
