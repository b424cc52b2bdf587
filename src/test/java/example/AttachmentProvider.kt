/*
 * A test content provider that lets the SDK read attachment Uris through a ContentResolver,
 * mapping each Uri's last path segment to a file in filesDir.
 */
package example

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.URLConnection

/** The host app's part: serves the files of its files folder as content://attachments/<name>. */
class AttachmentProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Guesses the MIME type from the file name's extension; a name it does not recognise gives
     * null.
     */
    override fun getType(uri: Uri): String? = URLConnection.guessContentTypeFromName(uri.lastPathSegment)
    /**
     * Opening a name with no stored file throws FileNotFoundException, which is how an unreadable
     * attachment shows up to the reader.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.filesDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * Query, insert, update and delete do nothing; only type lookups and file reads are served.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
