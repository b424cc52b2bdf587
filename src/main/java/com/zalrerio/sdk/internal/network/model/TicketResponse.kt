/*
 * A serializable full ticket with every message in order; ResponseMapper.toTicket turns it into a
 * Ticket.
 */
package com.zalrerio.sdk.internal.network.model

import kotlinx.serialization.Serializable

@Serializable
internal data class TicketResponse(
    val id: String,
    val state: String,
    val messages: List<MessageResponse>,
    val assigneeData: AssigneeResponse
)
