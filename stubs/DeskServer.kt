/*
 * Stand-in for the support-desk server, which can't be had here: an in-memory desk on okhttp's
 * MockWebServer, serving the routes that ZalrerioApi's calls use, relative to [url]. Every other
 * path answers 404, so the licence endpoint always refuses.
 */
package stubs

import com.zalrerio.sdk.internal.network.model.AssigneeResponse
import com.zalrerio.sdk.internal.network.model.MessageResponse
import com.zalrerio.sdk.internal.network.model.TicketPreviewResponse
import com.zalrerio.sdk.internal.network.model.TicketResponse
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

internal class DeskServer(private val agent: AssigneeResponse) : Dispatcher() {
    private val server = MockWebServer().also { it.dispatcher = this }
    private val customer = AssigneeResponse("customer", "Customer", "customer")
    private val tickets = linkedMapOf<String, TicketResponse>()
    private var messageCount = 0

    /** The text parts, such as "channel" and the deviceInfo[...] fields, that each new ticket came with. */
    val fields = mutableMapOf<String, Map<String, String>>()

    val url get() = server.url("/")

    /** An agent's answer to a ticket, given through the desk rather than the SDK. */
    @Synchronized
    fun agentReply(ticketId: String, text: String, isPrivate: Boolean) {
        addMessage(ticketId, agent, text, isPrivate, emptyList())
    }

    fun close() = server.shutdown()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.pathSegments
        val ticket = if (path.size == 2 && path[0] == "ticket") tickets[path[1]] else null
        return when {
            request.method == "POST" && path == listOf("ticket", "create") -> {
                val id = "${tickets.size + 1}"
                tickets[id] = TicketResponse(id, "open", emptyList(), agent)
                addCustomerMessage(id, request)
                respond(tickets[id])
            }
            request.method == "GET" && path == listOf("tickets") ->
                respond(tickets.values.map { TicketPreviewResponse(it.id, it.state, it.messages.last(), it.assigneeData) })
            ticket != null && request.method == "GET" -> respond(ticket)
            ticket != null && request.method == "POST" -> respond(addCustomerMessage(ticket.id, request))
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun addMessage(ticketId: String, author: AssigneeResponse, text: String, isPrivate: Boolean, files: List<String>) =
        MessageResponse("m${++messageCount}", text, author, isPrivate, files).also { message ->
            tickets[ticketId] = tickets.getValue(ticketId).let { it.copy(messages = it.messages + message) }
        }

    /** Appends the customer's message of a multipart request; a new ticket also keeps the request's text parts. */
    private fun addCustomerMessage(ticketId: String, request: RecordedRequest): MessageResponse {
        val boundary = request.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!
        val parts = mutableMapOf<String, String>()
        val files = mutableListOf<String>()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = Regex("(\\w+)=\"([^\"]*)\"").findAll(part.headers["Content-Disposition"]!!)
                    .associate { it.groupValues[1] to it.groupValues[2] }
                val file = disposition["filename"]
                if (file != null) files += file else parts[disposition.getValue("name")] = part.body.readUtf8()
            }
        }
        fields.putIfAbsent(ticketId, parts)
        return addMessage(ticketId, customer, parts.getValue("message"), false, files)
    }

    private inline fun <reified T> respond(body: T) =
        MockResponse().setHeader("Content-Type", "application/json").setBody(Json.encodeToString(body))
}
