/*
 * Exception for a command that ran before the connection dropped.
 */
package com.orange.liveboxlib.data.router.model

class ExecutedButConnectionLostException: Exception("Command executed but connection lost with managed router")
