/*
 * Builds one TicketRepository wired to a fresh DeskServer, Robolectric's application context and a
 * registered AttachmentProvider, and offers helpers for opening tickets and making attachment
 * Uris. The provider is registered in init so that content Uris resolve, and Retrofit is pointed
 * at the server's local url with a lenient Json that the repository also receives.
 */
package example

import android.net.Uri
import app.flow.TicketRepository
import com.zalrerio.sdk.internal.network.api.ZalrerioApi
import com.zalrerio.sdk.internal.network.model.AssigneeResponse
import kotlinx.serialization.json.Json
import mapper.RequestMapper
import mapper.ResponseMapper
import okhttp3.MediaType.Companion.toMediaType
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import selection.SelectedTicketWriter
import storage.SettingsStore
import storage.TicketLocalStore
import stubs.DeskServer
import java.io.File

/** The SDK wired as its caller wires it, against the stand-in desk server. */
internal class Desk {
    /**
     * This single agent is the assignee of every new ticket and the author of every agent reply.
     */
    val server = DeskServer(AssigneeResponse("a1", "Ada", "agent"))
    val context = RuntimeEnvironment.getApplication()
    /**
     * Shared with the repository, so tests can both emit events into it and read the selection
     * that the repository writes.
     */
    val selection = SelectedTicketWriter()
    val repository: TicketRepository

    init {
        Robolectric.setupContentProvider(AttachmentProvider::class.java, "attachments")
        // ignoreUnknownKeys lets decoding skip any JSON fields the models do not declare.
        val json = Json { ignoreUnknownKeys = true }
        val api = Retrofit.Builder()
            .baseUrl(server.url)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ZalrerioApi::class.java)
        repository = TicketRepository(
            api, ResponseMapper, RequestMapper(), TicketLocalStore(context), json,
            context.contentResolver, selection, SettingsStore(context)
        )
    }

    /**
     * Sends no attachments and returns only the new ticket's id.
     */
    suspend fun openTicket(message: String = "Login fails") =
        repository.sendMessageWithAttachments(message, "app", arrayListOf()).id

    /** A content Uri for an attachment; with no bytes, nothing is stored and it can't be read. */
    fun attachment(name: String, bytes: ByteArray? = null): Uri {
        bytes?.let { File(context.filesDir, name).writeBytes(it) }
        // The Uri is returned either way; its last segment is the file name the provider opens.
        return Uri.parse("content://attachments/$name")
    }
}
