package com.orange.liveboxlib.data.router.model.legacy;

/**
 * A parental-control rule of the 2.1/2.2 routers, kept as the page writes it.
 */
public class RuleParent {

    private final String rule;

    public RuleParent(String rule) {
        this.rule = rule;
    }

    public String getRule() {
        return rule;
    }
}
