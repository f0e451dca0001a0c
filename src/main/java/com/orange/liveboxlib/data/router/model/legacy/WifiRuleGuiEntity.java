package com.orange.liveboxlib.data.router.model.legacy;

import java.util.List;

/**
 * A Wi-Fi schedule rule as the 2.1/2.2 routers' pages list it: its index, its days (1 Monday to 7
 * Sunday) and its start and end hour and minute.
 */
public class WifiRuleGuiEntity {

    private Integer ruleId;
    private List<Integer> days;
    private int initHour;
    private int endHour;
    private int initMin;
    private int endMin;

    public WifiRuleGuiEntity(Integer ruleId, List<Integer> days, int initHour, int endHour, int initMin, int endMin) {
        this.ruleId = ruleId;
        this.days = days;
        this.initHour = initHour;
        this.endHour = endHour;
        this.initMin = initMin;
        this.endMin = endMin;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public List<Integer> getDays() {
        return days;
    }

    public int getInitHour() {
        return initHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getInitMin() {
        return initMin;
    }

    public int getEndMin() {
        return endMin;
    }
}
