package com.orange.liveboxlib.domain.router.model.interfaces

/**
 * Separate from java.io.Serializable; it only requires a string form of the object.
 */
interface Serializable {
    /**
     * Method used to retrieve the string representation of every object
     */
    fun serialize(): String
}
