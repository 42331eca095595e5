// Stand-in for ML Kit common (com.google.mlkit:common), which no registry here serves. Only the
// members this project calls; no model is ever on the device and none can be downloaded.
package com.google.mlkit.common.model

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

abstract class RemoteModel

class DownloadConditions private constructor() {
    class Builder {
        fun build(): DownloadConditions = DownloadConditions()
    }
}

class RemoteModelManager private constructor() {
    fun isModelDownloaded(model: RemoteModel): Task<Boolean> = Tasks.forResult(false)

    fun <T : RemoteModel> getDownloadedModels(type: Class<T>): Task<Set<T>> = Tasks.forResult(emptySet())

    fun deleteDownloadedModel(model: RemoteModel): Task<Void> = Tasks.forResult(null)

    companion object {
        private val instance = RemoteModelManager()

        @JvmStatic
        fun getInstance(): RemoteModelManager = instance
    }
}
