package com.zalrerio.sdk.internal.network.model

import kotlinx.serialization.Serializable

/** attachments holds the file names the server stored. */
@Serializable
internal data class MessageResponse(
    val id: String,
    val text: String,
    val author: AssigneeResponse,
    val isPrivate: Boolean,
    val attachments: List<String>
)
