package com.orange.liveboxlib.data.router.model.legacy;

/**
 * What every device the older routers list has: its name, the alias the user gave it and how it
 * is connected.
 */
public class DeviceParent {

    private String name = "";
    private String alias = "";
    private DeviceType type = DeviceType.ETHERNET;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }
}
