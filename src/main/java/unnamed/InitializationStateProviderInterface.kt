/*
 * Lets callers read which InitializationState a component is currently in.
 */
package unnamed

interface InitializationStateProviderInterface {
    fun getInitializationState(): InitializationState
}
