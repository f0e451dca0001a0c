/*
 * Two constants, ACTIVATION_RULE and DEACTIVATION_RULE, with no fields or behaviour.
 */
package com.orange.liveboxlib.data.router.model.legacy;

public enum RuleType {
    ACTIVATION_RULE,
    DEACTIVATION_RULE
}
