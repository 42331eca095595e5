/*
 * Zips every file in a logs directory, except an earlier logs.zip, into logs.zip and PUTs it to an
 * upload URL fetched from the auth API. sendLogs is the entry point. On an IO coroutine it gets
 * the URL, runs zip to completion, then calls uploadFile, which starts its own IO coroutine. Every
 * outcome is posted to events. Upload results carry the archive, and earlier failures carry a null
 * file.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.AuthApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class LogUploaderViewModel : ViewModel() {

    companion object {
        const val TAG = "📤 Log uploader"
    }

    /**
     * Every event starts with handled false, and since handled is a var, an observer can mark a
     * redelivered event as consumed.
     */
    sealed class Event(
        var handled: Boolean,
        val logsZipFile: File?
    ) {
        class Failure(val message: String, logsZipFile: File? = null) : Event(false, logsZipFile)
        class Success(logsZipFile: File) : Event(false, logsZipFile)
    }

    private val _eventLiveData = MutableLiveData<Event>()
    val events: LiveData<Event> = _eventLiveData

    /**
     * One client per ViewModel, reused by every uploadFile call.
     */
    val client = OkHttpClient()

    /**
     * FileOutputStream truncates any existing zipFile. Each entry is named by the bare file name,
     * so inputs must have distinct names. An IOException from opening or reading a file is not
     * caught here.
     */
    fun zip(files: List<File>, zipFile: File) {
        ZipOutputStream(FileOutputStream(zipFile)).use { output ->
            Log.d("🗃️ Logs zipper", "zipping logs into file: ${zipFile.absolutePath}")
            files.forEach { file ->
                FileInputStream(file).use { input ->
                    val entry = ZipEntry(file.name)
                    output.putNextEntry(entry)
                    // Streams the whole file into the open entry. closeEntry must run before the
                    // next putNextEntry.
                    input.copyTo(output)
                    output.closeEntry()
                }
            }
            Log.d("🗃️ Logs zipper", "logs zipped")
        }
    }

    /**
     * Returns the launched Job at once, and callers learn the result only through events.
     */
    fun uploadFile(url: String, file: File) = viewModelScope.launch(Dispatchers.IO) {

        val request = Request.Builder()
            .url(url)
            .put(file.asRequestBody("application/zip".toMediaType()))
            .build()

        // Query string is stripped so the signed upload parameters stay out of the log
        Log.d(TAG, "Uploading logs to: ${url.split("?").first()}")

        // Blocking execute is acceptable only because this runs on Dispatchers.IO; a network
        // exception here posts a Failure event.
        val result = try {
            client.newCall(request).execute()
        } catch (e: IOException) {
            Log.e(TAG, "Log upload failed", e)
            _eventLiveData.postValue(Event.Failure(
                "Unable to send logs, please try again later.",
                file
            ))
            return@launch
        }
        // Any non-2xx status posts the same message as a network error.
        if (result.isSuccessful == true) {
            _eventLiveData.postValue(Event.Success(file))
        } else {
            _eventLiveData.postValue(Event.Failure(
                "Unable to send logs, please try again later.",
                file
            ))
        }
    }

    fun sendLogs(logsDir: File) {
        viewModelScope.launch(Dispatchers.IO) {

            // A successful call is split by HTTP status. A failed call runs
            // SystemStatusManager.checkStatus before posting a generic Failure without a file.
            ZalsanexAPIManager.shared().authAPI.getUploadUrl().onSuccess {
                when (it) {
                    is AuthApi.GetUploadUrlResponseStatus._200 -> {
                        val url = it.value.url

                        val zipFile = File(logsDir, "logs.zip")
                        // logs.zip is skipped so an archive from an earlier send is not zipped
                        // into the new one. listFiles returns null if logsDir is not a readable
                        // directory.
                        val logs = logsDir.listFiles()?.filterNot { file -> file.name == "logs.zip" }
                        // Both the null and the empty case end here, with a Failure that carries
                        // no file.
                        if (logs.isNullOrEmpty()) {
                            _eventLiveData.postValue(
                                Event.Failure(
                                    "No logs available. Please restart the app to record logs."
                                )
                            )
                        } else {
                            Log.d(
                                TAG,
                                "Logs to share: ${logs.map { it.name }}"
                            )
                            // zip finishes before uploadFile starts, so the upload always reads a
                            // complete archive.
                            zip(logs, zipFile)
                            uploadFile(url, zipFile)
                        }
                    }

                    is AuthApi.GetUploadUrlResponseStatus._400 -> {
                        _eventLiveData.postValue(
                            Event.Failure(
                                "Unable to send logs, please try again later."
                            )
                        )
                    }
                }
            }.onFailure {
                SystemStatusManager.checkStatus()
                _eventLiveData.postValue(Event.Failure(
                    "Unable to send logs, please try again later."
                ))
            }
        }
    }
}
