/*
 * Exception with a fixed message for a router resource not found.
 */
package com.orange.liveboxlib.data.router.model

class ResourceNotFoundException : Exception("Resource Not Found")
