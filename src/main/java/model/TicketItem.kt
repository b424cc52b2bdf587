/*
 * A ticket model for list entries that carries only the last message instead of all messages.
 */
package model

internal data class TicketItem(
    val id: String,
    val state: String,
    val lastMessage: Message,
    val assigneeData: AssigneeInfo
)
