/*
 * A serializable class with no properties; it encodes as an empty JSON object.
 */
package com.zalrerio.sdk.internal.network.model

import kotlinx.serialization.Serializable

@Serializable
internal class BrandingResponse
