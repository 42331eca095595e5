/*
 * Zips the files in a log directory and uploads the archive by HTTP PUT to a URL fetched from the
 * auth API. Results reach observers as Success or Failure events through LiveData. sendLogs runs
 * the flow: it gets the URL, builds the archive, then hands off to uploadFile, which makes the
 * blocking network call on a background dispatcher. Once an archive exists, each event carries it.
 */
package com.zalsanex.zalsanex.ui.activities.shared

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
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class LogUploaderViewModel : ViewModel() {

    private val _eventLiveData = MutableLiveData<Event>()
    val events: LiveData<Event> get() = _eventLiveData

    val client = OkHttpClient()

    /**
     * handled starts false and can be flipped by a consumer; logsZipFile stays null for failures
     * raised before any archive is written.
     */
    sealed class Event(var handled: Boolean, val logsZipFile: File?) {
        class Failure(val message: String, logsZipFile: File? = null): Event(false, logsZipFile)
        class Success(logsZipFile: File) : Event(false, logsZipFile)
    }

    fun sendLogs(logsDir: File) {
        viewModelScope.launch {
            val result = ZalsanexAPIManager.shared().authAPI.getUploadUrl()
            result.onSuccess {
                when(it) {
                    is AuthApi.GetUploadUrlResponseStatus._200 -> {
                        val url = it.value.url
                        val logsZipFile = File(logsDir, "logs.zip")
                        // Excludes logs.zip so an archive left from an earlier run is not packed
                        // into the new one; listFiles yields null when the directory cannot be
                        // listed, which leads to the failure branch.
                        val logs = logsDir.listFiles()?.filter {
                            it.name != logsZipFile.name
                        }

                        if (!logs.isNullOrEmpty()) {
                            Log.d(TAG, "Logs to share: ${logs.map { it.name }}")
                            // zip is synchronous, so the archive is complete before uploadFile
                            // reads it.
                            zip(logs, logsZipFile)
                            uploadFile(url, logsZipFile)
                        } else {
                            _eventLiveData.postValue(Event.Failure("No logs available. Please restart the app to record logs."))
                        }
                    }
                    is AuthApi.GetUploadUrlResponseStatus._400 -> {
                        _eventLiveData.postValue(Event.Failure("Unable to send logs, please try again later."))
                    }
                }
            }

            // The system status check runs before the failure is posted.
            result.onFailure {
                SystemStatusManager.checkStatus()
                _eventLiveData.postValue(Event.Failure("Unable to send logs, please try again later."))
            }
        }
    }

    /**
     * Returns the launched Job; sendLogs does not wait for it.
     */
    fun uploadFile(url: String, file: File): Job = viewModelScope.launch(Dispatchers.Default) {
        val mediaType = "application/zip".toMediaTypeOrNull()
        val requestBody = file.asRequestBody(mediaType)
        val request = okhttp3.Request.Builder()
            .url(url)
            .put(requestBody)
            .build()

        // Keeps only the part before the first "?", so "a/b?x=1" is logged as "a/b".
        val destination = url.split("?").first() // remove query params
        Log.d(TAG, "Uploading logs to: $destination")

        val response = try {
            client.newCall(request).execute()
        } catch (e: IOException) {
            Log.e(TAG, "Log upload failed", e)
            _eventLiveData.postValue(Event.Failure("Unable to send logs, please try again later.", file))
            return@launch
        }
        // isSuccessful covers status codes 200 to 299; anything else is reported as a failure.
        if (response.isSuccessful) {
            _eventLiveData.postValue(Event.Success(file))
        } else {
            _eventLiveData.postValue(Event.Failure("Unable to send logs, please try again later.", file))
        }
    }

    fun zip(files: List<File>, zipFile: File) {
        // Closing the stream through use writes the end of the archive, so entries are readable
        // only after this block.
        ZipOutputStream(FileOutputStream(zipFile)).use { zipStream ->
            Log.d("🗃️ Logs zipper", "zipping logs into file: ${zipFile.absolutePath}")
            for (file in files) {
                FileInputStream(file).use { fileStream ->
                    zipStream.putNextEntry(ZipEntry(file.name))
                    fileStream.copyTo(zipStream)
                    zipStream.closeEntry()
                }
            }
            Log.d("🗃️ Logs zipper", "logs zipped")
        }
    }

    companion object {
        const val TAG = "📤 Log uploader"
    }
}
