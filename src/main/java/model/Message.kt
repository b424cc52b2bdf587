/*
 * The model form of MessageResponse; attachments keeps the server's file names unchanged.
 */
package model

internal data class Message(
    val id: String,
    val text: String,
    val author: AssigneeInfo,
    val isPrivate: Boolean,
    val attachments: List<String>
)
