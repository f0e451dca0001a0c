/*
 * Base for the rule builders: createLiveBoxFirm must run before buildLiveBoxFirm, because
 * subclasses write into the liveBoxFirm field it creates.
 */
package com.orange.liveboxlib.data.util.version;

public abstract class LiveBoxFirmBuilder {
    protected LiveBoxFirm liveBoxFirm;

    public LiveBoxFirm getLiveBoxFirm() {
        return this.liveBoxFirm;
    }

    public void createLiveBoxFirm() {
        this.liveBoxFirm = new LiveBoxFirm();
    }

    public abstract void buildLiveBoxFirm();
}
