/*
 * Detects device shakes from accelerometer readings while a lifecycle owner is started, and emits
 * one DeviceShaken per shake through the events flow. registerWith must be called first, so that
 * onStart registers the sensor listener and onStop removes it. Readings above the threshold start
 * or extend a shake, and lastShakeTimestamp tracks it. A shake ends only when a calm reading
 * arrives more than shakeGapMillis after the last strong one.
 */
package com.zalsanex.zalsanex.helpers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class Shaker(
    private val context: Context,
    private val threshold: Double = 550.0,
    private val shakeGapMillis: Long = 500L
) : DefaultLifecycleObserver {

    data object DeviceShaken

    /**
     * Holds uptime millis of the latest strong reading, and 0 means no shake is in progress.
     */
    private var lastShakeTimestamp = 0L

    /**
     * Lazily initialise the sensor manager, just once
     */
    private val sensorManager by lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    /**
     * This is a rendezvous channel, so trySend delivers only when a collector is waiting.
     * Otherwise the event is dropped.
     */
    private val _events = Channel<DeviceShaken>()
    val events: Flow<DeviceShaken> = _events.receiveAsFlow()

    private val listener = object : SensorEventListener {
        override fun onSensorChanged(e: SensorEvent) {
            if (e.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val vector = e.values
                // Sum of squared axis values, which is the squared magnitude. The default 550
                // therefore corresponds to about 23.45 m/s².
                val acceleration = vector.map { it * it }.sum()

                if (acceleration > threshold) {
                    onShakeDetected()
                } else {
                    onShakeStopped()
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    /**
     * Listening only between start and stop keeps the sensor off while the owner is stopped.
     */
    override fun onStart(owner: LifecycleOwner) {
        sensorManager.registerListener(
            listener,
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_UI
        )
    }

    override fun onStop(owner: LifecycleOwner) {
        sensorManager.unregisterListener(listener)
    }

    fun registerWith(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    private fun onShakeDetected() {
        val now = SystemClock.uptimeMillis()

        // Only the first strong reading of a shake emits an event. Later strong readings just
        // refresh the timestamp.
        if (lastShakeTimestamp == 0L) {
            // Are we already shaking? If not, this is the beginning of a new shake.
            lastShakeTimestamp = now
            _events.trySend(DeviceShaken)
        } else {
            lastShakeTimestamp = now
        }
    }

    private fun onShakeStopped() {
        val now = SystemClock.uptimeMillis()

        if (lastShakeTimestamp != 0L) {
            // Are we still shaking? Check time span between timestamps. If longer
            // than the shake gap this is a shake stop, so reset the global timestamp.
            if (now - lastShakeTimestamp > shakeGapMillis) {
                lastShakeTimestamp = 0
            }
        }
    }
}
