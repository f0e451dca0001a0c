/*
 * Exception with a fixed message for an unsecure USB extraction.
 */
package com.orange.liveboxlib.data.router.model

class UnsecureExtractUsbException: Exception("Unsecure extract exception")
