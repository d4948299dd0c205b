package com.obsalio.callbacks

/**
 * Tells a provider how its registration through Obsalio.registerProviderComponent ended.
 */
interface NMProviderRegistrationCallback {
    fun onSuccess()

    /** The provider replaced one registered before. */
    fun onSuccessBySwitch()

    fun onFailure(reason: String?)
}
