/*
 * Declares the SDK's HTTP endpoints as a Retrofit interface of suspend functions, with relative
 * paths resolved against the Retrofit instance's base URL. Ticket creation and replies send
 * multipart bodies. The other calls use query parameters, path segments or JSON-style `@Body`
 * objects, and typed results are decoded by the configured converter. A non-2xx status makes a
 * suspend call throw instead of returning.
 */
package com.zalrerio.sdk.internal.network.api

import com.zalrerio.sdk.internal.network.model.BrandingResponse
import com.zalrerio.sdk.internal.network.model.CustomerResponse
import com.zalrerio.sdk.internal.network.model.KnowledgeBaseResponse
import com.zalrerio.sdk.internal.network.model.LicenseResponse
import com.zalrerio.sdk.internal.network.model.LogoutDeviceRequest
import com.zalrerio.sdk.internal.network.model.MessageResponse
import com.zalrerio.sdk.internal.network.model.SubmitFeedbackRequest
import com.zalrerio.sdk.internal.network.model.SubmitFeedbackResponse
import com.zalrerio.sdk.internal.network.model.TicketPreviewResponse
import com.zalrerio.sdk.internal.network.model.TicketResponse
import com.zalrerio.sdk.internal.network.model.UpdateCustomerRequest
import com.zalrerio.sdk.internal.network.model.UpdateDeviceRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ZalrerioApi {

    /**
     * The `updatedAt` string is sent verbatim as a query parameter, so its format must match what
     * the server expects.
     */
    @GET("settings")
    suspend fun fetchBranding(
        @Query("updatedAt") updatedAt: String
    ): BrandingResponse

    /**
     * `message` and `channel` become named parts. The two list parameters are unnamed, so each
     * `MultipartBody.Part` must carry its own name in its headers. An empty list adds no parts.
     */
    @Multipart
    @POST("ticket/create")
    suspend fun createTicket(
        @Part("message") message: RequestBody,
        @Part("channel") channel: RequestBody,
        @Part deviceInfo: List<MultipartBody.Part>,
        @Part attachments: List<MultipartBody.Part>?
    ): TicketResponse

    /**
     * The ID is URL-encoded into the path segment.
     */
    @GET("ticket/{id}")
    suspend fun getTicket(@Path("id") ticketId: String): TicketResponse

    @GET("tickets")
    suspend fun listTickets(): List<TicketPreviewResponse>

    /**
     * Uses the same path as `getTicket`, but as a multipart POST. The reply is answered with the
     * single new message rather than the whole ticket.
     */
    @Multipart
    @POST("ticket/{id}")
    suspend fun replyToTicket(
        @Path("id") ticketId: String,
        @Part("message") message: RequestBody,
        @Part attachments: List<MultipartBody.Part>?
    ): MessageResponse

    /**
     * Returns Unit, so any response body is discarded. A failing status still throws.
     */
    @POST("customer/update")
    suspend fun updateCustomer(@Body data: UpdateCustomerRequest)

    @POST("customer/device/update")
    suspend fun updateDevice(@Body data: UpdateDeviceRequest)

    @POST("customer/device/logout")
    suspend fun logoutDevice(@Body data: LogoutDeviceRequest)

    @POST("ticket/{ticket_id}/read")
    suspend fun markTicketRead(@Path("ticket_id") ticketId: String)

    @GET("license")
    suspend fun getLicense(): LicenseResponse

    @GET("knowledge-base")
    suspend fun listKnowledgeBase(): List<KnowledgeBaseResponse>

    @GET("customer")
    suspend fun getCustomer(): CustomerResponse

    /**
     * Combines a path ID with a serialized request body and decodes a typed result.
     */
    @POST("ticket/{id}/feedback")
    suspend fun submitFeedback(
        @Path("id") ticketId: String,
        @Body data: SubmitFeedbackRequest
    ): SubmitFeedbackResponse
}
