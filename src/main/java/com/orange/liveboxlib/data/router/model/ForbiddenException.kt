/*
 * Exception with a fixed message for a forbidden router action.
 */
package com.orange.liveboxlib.data.router.model

class ForbiddenException: Exception("Forbidden Action")
