package com.orange.liveboxlib.di

/**
 * Interface for classes that provide a component of type [C].
 */
interface HasComponent<out C> {
    /**
     * Returns the component that callers use for injection.
     */
    fun getComponent() : C
}
