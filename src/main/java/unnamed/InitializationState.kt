/*
 * The stages of initialization: not started, running, succeeded, or failed.
 */
package unnamed

enum class InitializationState {
    IDLE,
    INITIALIZING,
    READY,
    FAILED
}
