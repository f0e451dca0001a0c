/*
 * Models one Wi-Fi band, filled by Gson from the router's JSON and passed between Android
 * components as a Parcelable. The no-argument constructor presets manner to SPLIT but leaves frec
 * unset. writeToParcel writes the enum names of both frec and manner, so frec needs a value before
 * the object is parceled. The parcel constructor and writeToParcel must read and write the same
 * fields in the same order, or a round trip puts values into the wrong fields.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.Saveable;
import com.orange.liveboxlib.data.util.network.GsonSingleton;

public class WifiFreq implements Parcelable, Saveable {
    @SerializedName("ActStatus")
    public String actStatus;
    @SerializedName("Broadcast")
    public String broadcast;
    @SerializedName("ChannelWidth")
    public String channelWidth;
    /**
     * Has no SerializedName, so Gson reads and writes it under the key channelConf.
     */
    public String channelConf;
    @SerializedName("CurrentChannel")
    public Integer currentChannel;
    @SerializedName("Mac")
    public String mac;
    @SerializedName("Mode")
    public String mode;
    @SerializedName("Ssid")
    public String ssid;
    @SerializedName("ChannelSelection")
    public String channelSelection;
    public Type frec;
    public Manner manner;
    private boolean currentConnected;

    public WifiFreq() {
        manner = Manner.SPLIT;
    }

    @Override
    public String serialize() {
        return GsonSingleton.getInstance().toJson(this);
    }

    public boolean isCurrentConnected() {
        return currentConnected;
    }

    public void setCurrentConnected(boolean currentConnected) {
        this.currentConnected = currentConnected;
    }

    public Type getFrec() {
        return frec;
    }

    public void setFrec(Type frec) {
        this.frec = frec;
    }

    public String getChannelWidth() {
        return channelWidth;
    }

    public enum Type{
        GH24,GH5;
    }

    public static String[] arrChannelWidth = {"150 Mbps","300 Mbps"};

    protected WifiFreq(Parcel in) {
        actStatus = in.readString();
        broadcast = in.readString();
        channelWidth = in.readString();
        channelConf = in.readString();
        // The leading byte flags whether currentChannel was present: 0 restores null, and any
        // other value reads the int that follows, mirroring writeToParcel.
        if (in.readByte() == 0) {
            currentChannel = null;
        } else {
            currentChannel = in.readInt();
        }
        mac = in.readString();
        mode = in.readString();
        ssid = in.readString();
        channelSelection = in.readString();
        // Enum names are restored with valueOf, so the strings must be names written by
        // writeToParcel; an unknown or null name throws.
        frec = Type.valueOf(in.readString());
        manner = Manner.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actStatus);
        dest.writeString(broadcast);
        dest.writeString(channelWidth);
        dest.writeString(channelConf);
        // A nullable Integer cannot be written directly, so a 0/1 marker byte comes before the
        // value. For example, channel 36 is written as byte 1 and then int 36, and a null channel
        // as byte 0 alone.
        if (currentChannel == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(currentChannel);
        }
        dest.writeString(mac);
        dest.writeString(mode);
        dest.writeString(ssid);
        dest.writeString(channelSelection);
        dest.writeString(frec.name());
        dest.writeString(manner.name());
    }

    public static final Creator<WifiFreq> CREATOR = new Creator<WifiFreq>() {
        @Override
        public WifiFreq createFromParcel(Parcel in) {
            return new WifiFreq(in);
        }

        @Override
        public WifiFreq[] newArray(int size) {
            return new WifiFreq[size];
        }
    };
}
