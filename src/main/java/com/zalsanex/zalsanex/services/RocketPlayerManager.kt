/*
 * Holds whether video is playing, starting false; callers set and observe the flow directly.
 */
package com.zalsanex.zalsanex.services

import kotlinx.coroutines.flow.MutableStateFlow

class RocketPlayerManager {
    val isVideoPlaying: MutableStateFlow<Boolean> = MutableStateFlow(false)
}
