/*
 * Exception for a feature the current router does not support.
 */
package com.orange.liveboxlib.data.router.model

class NotImplementedException : Exception("Feature not implemented in this router")
