/*
 * Maps three Wi-Fi states to int codes, OFF 0, ON 1 and PLANNED 2, which getMode returns.
 */
package com.orange.liveboxlib.data.router.model.legacy;

public enum WifiMode {
        OFF(0),ON(1),PLANNED(2);

    private int mode;

    private WifiMode(int mode){
        this.mode = mode;
    }

    public int getMode(){
        return mode;
    }
}
