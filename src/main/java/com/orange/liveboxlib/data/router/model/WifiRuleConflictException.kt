/*
 * Exception with a fixed message for a conflict creating a wifi rule.
 */
package com.orange.liveboxlib.data.router.model

class WifiRuleConflictException : Exception("Conflict creating wifi rule.")
