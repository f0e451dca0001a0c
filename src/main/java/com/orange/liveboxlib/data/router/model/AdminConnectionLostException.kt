/*
 * Exception for a lost link to the managed router.
 */
package com.orange.liveboxlib.data.router.model

class AdminConnectionLostException(): Exception("Connection lost with managed router")
