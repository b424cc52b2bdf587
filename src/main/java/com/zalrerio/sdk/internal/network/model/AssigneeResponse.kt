package com.zalrerio.sdk.internal.network.model

import kotlinx.serialization.Serializable

/** A ticket's assignee, and also a message's author. */
@Serializable
internal data class AssigneeResponse(
    val id: String,
    val name: String,
    val type: String
)
