/*
 * Exception with a fixed message for reaching the wifi rule limit.
 */
package com.orange.liveboxlib.data.router.model

class WifiRuleLimitException : Exception("Wifi Rule limit reached")
