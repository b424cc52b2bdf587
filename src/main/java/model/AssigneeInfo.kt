/*
 * The model form of AssigneeResponse, used for both ticket assignees and message authors.
 */
package model

internal data class AssigneeInfo(
    val id: String,
    val name: String,
    val type: String
)
