package model

/** A ticket's assignee, and also a message's author. */
internal data class AssigneeInfo(
    val id: String,
    val name: String,
    val type: String
)
