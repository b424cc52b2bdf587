/*
 * A serializable ticket summary that carries only its latest message, not the full message list.
 */
package com.zalrerio.sdk.internal.network.model

import kotlinx.serialization.Serializable

@Serializable
internal data class TicketPreviewResponse(
    val id: String,
    val state: String,
    val lastMessage: MessageResponse,
    val assigneeData: AssigneeResponse
)
