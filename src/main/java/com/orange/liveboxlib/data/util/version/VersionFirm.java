/*
 * Drives a LiveBoxFirmBuilder through creation then filling, and hands back the finished
 * LiveBoxFirm.
 */
package com.orange.liveboxlib.data.util.version;

public class VersionFirm {

    private LiveBoxFirmBuilder liveBoxFirmBuilder;


    /**
     * Returns the builder's LiveBoxFirm, not the builder, and it is null until createLiveBoxFirm
     * has run.
     */
    public LiveBoxFirm getLiveBoxFirmBuilder() {
        return this.liveBoxFirmBuilder.getLiveBoxFirm();
    }

    public void setLiveBoxFirmBuilder(LiveBoxFirmBuilder liveBoxFirmBuilder) {
        this.liveBoxFirmBuilder = liveBoxFirmBuilder;
    }

    /**
     * The order matters, since building before creating would dereference a null liveBoxFirm.
     */
    public void createLiveBoxFirm() {
        this.liveBoxFirmBuilder.createLiveBoxFirm();
        this.liveBoxFirmBuilder.buildLiveBoxFirm();
    }

}
