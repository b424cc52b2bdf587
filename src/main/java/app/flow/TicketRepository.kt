/*
 * Loads tickets from the API into a list state and an unread count, fetches single tickets, and
 * sends replies or new tickets with attachments. The update flows rerun loadTickets on each
 * selection-writer emission, but only while something collects them. Both send paths build file
 * parts through attachmentParts, which copies each content URI through a temp file; creating a
 * ticket also posts the device details as form fields.
 */
package app.flow

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import com.zalrerio.sdk.internal.network.api.ZalrerioApi
import com.zalrerio.sdk.internal.network.model.DeviceInfoRequest
import storage.TicketLocalStore
import storage.SettingsStore
import mapper.RequestMapper
import mapper.ResponseMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.FileOutputStream
import model.AssigneeInfo
import model.Message
import model.Ticket
import model.TicketItem
import selection.SelectedTicketWriter

internal class TicketRepository(
    private val api: ZalrerioApi,
    responseMapper: ResponseMapper,
    private val requestMapper: RequestMapper,
    private val localStore: TicketLocalStore,
    private val json: Json,
    private val contentResolver: ContentResolver,
    private val selection: SelectedTicketWriter,
    private val settingsStore: SettingsStore,
) {
    private val _unreadCount = MutableStateFlow(0)
    
    private val _tickets = MutableStateFlow<List<TicketItem>>(emptyList())
    val ticketsState: StateFlow<List<TicketItem>> = _tickets

    /**
     * These flows are cold: onEach only adds the reload step, so the list refreshes on an emission
     * only while a caller collects the returned flow.
     */
    val ticketUpdates = selection.ticketUpdates.onEach { loadTickets() }
    val messageUpdates = selection.messageUpdates.onEach { loadTickets() }
    val readStatusUpdates = selection.readStatusUpdates.onEach { loadTickets() }

    val unreadCountState: StateFlow<Int> = _unreadCount

    suspend fun loadTickets() {
        val tickets = api.listTickets().map { ticket ->
            TicketItem(
                id = ticket.id,
                state = ticket.state,
                lastMessage = ResponseMapper.toLastMessage(ticket.lastMessage),
                assigneeData = AssigneeInfo(
                    id = ticket.assigneeData.id,
                    name = ticket.assigneeData.name,
                    type = ticket.assigneeData.type
                )
            )
        }

        // Count tickets whose last message was not written by the customer
        _unreadCount.value = tickets.count {
            (it.lastMessage.author.type != "customer" && !it.lastMessage.isPrivate)
        }

        // The count is published before the list, so a collector may briefly see the new count
        // next to the old list. Example: last messages from an agent in public, from the customer,
        // and from an agent in private give a count of 1.
        _tickets.value = tickets
    }

    suspend fun fetchTicket(ticketId: String): Ticket {
        val responseTicket = api.getTicket(ticketId)
        return ResponseMapper.toTicket(responseTicket)
    }

    suspend fun restoreSelection() {
        // first() suspends until the settings store emits, then hands that one value to the
        // selection writer; later changes to the stored id are not followed.
        settingsStore.selectedTicketId.first().let { selection.write(it) }
    }

    suspend fun sendMessage(ticketId: String, text: String, attachments: ArrayList<Uri>): Message {
        val msg = api.replyToTicket(
            ticketId,
            text.toRequestBody(),
            attachmentParts(attachments, ticketId)
        )
        return ResponseMapper.toMessage(msg)
    }

    suspend fun sendMessageWithAttachments(message: String, channel: String, attachments: ArrayList<Uri>): Ticket {
        val deviceInfo = withContext(Dispatchers.IO) { localStore.collectDeviceInfo() }
        val dto = requestMapper.toDeviceInfo(deviceInfo)

        val deviceInfoJson = withContext(Dispatchers.IO) {
            json.encodeToString(DeviceInfoRequest.serializer(), dto)
        }
        // The DTO goes through JSON to get a flat name-to-value map; every field must encode as a
        // JSON primitive, or this decode throws.
        val deviceInfoValues = json.decodeFromString(MapSerializer(String.serializer(), JsonPrimitive.serializer()), deviceInfoJson)

        // With no ticket yet, the file names carry the text null in place of the id.
        val attachmentParts = attachmentParts(attachments, null)
        // Each device field becomes its own form part named by its JSON key, with the primitive's
        // text as the value.
        val fields = deviceInfoValues.map { (k, v) -> MultipartBody.Part.createFormData(k, v.content) }
        val responseTicket = api.createTicket(
            message.toRequestBody(),
            channel.toRequestBody(),
            fields,
            attachmentParts
        )

        return ResponseMapper.toTicket(responseTicket)
    }

    private suspend fun attachmentParts(uris: List<Uri>, ticketId: String?): List<MultipartBody.Part> {
        return withContext(Dispatchers.IO) {
            uris.mapIndexedNotNull { index, uri ->
                try {
                    // A URI with no known MIME type, or one OkHttp cannot parse, is skipped.
                    val mimeType = contentResolver.getType(uri) ?: return@mapIndexedNotNull null
                    val mediaType = mimeType.toMediaTypeOrNull() ?: return@mapIndexedNotNull null
                    // Falls back to the subtype, so an unlisted image/x-foo gets x-foo; bin
                    // applies only when the type has no slash.
                    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: mimeType.substringAfter('/', "bin")
                    val baseName = if (mimeType == "application/pdf") "document" else "image"
                    // Example: image/png, ticket 42, index 1 gives image_42_1.png; the index is
                    // the position in the input list, so skipped URIs leave gaps.
                    val fileName = "${baseName}_${ticketId}_$index.$extension"
                    val tempFile = File.createTempFile("temp_", fileName)
                    try {
                        contentResolver.openInputStream(uri)?.use { input ->
                            FileOutputStream(tempFile).use { output ->
                                input.copyTo(output)
                            }
                        } ?: return@mapIndexedNotNull null
                        // The body holds the bytes, so the temp copy can go before the send.
                        MultipartBody.Part.createFormData("attachments[]", fileName, tempFile.readBytes().toRequestBody(mediaType))
                    } finally {
                        // Runs on the early return too, so a null stream leaves no temp file
                        // behind.
                        tempFile.delete()
                    }
                } catch (_: Exception) {
                    // A failure for one URI drops just that attachment; the others are still sent.
                    null
                }
            }
        }
    }
}
