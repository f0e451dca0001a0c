package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public enum OperationType {
    @SerializedName("Read")    READ,
    @SerializedName("Write")   WRITE,
    @SerializedName("Add")     ADD,
    @SerializedName("Delete")  DELETE,
    @SerializedName("Invoque") INVOQUE,
    /**
     * These have no SerializedName, so Gson uses the bare names "R", "W", "D" and "I".
     */
    R,
    W,
    D,
    I;


    /**
     * The mode lists are shared, mutable ArrayList instances. Adding to or removing from one
     * changes it for every user.
     */
    public static final List<OperationType> RW_MODE = new ArrayList<OperationType>(2){{
        add(R);
        add(W);
    }};
    public static final List<OperationType> R_MODE = new ArrayList<OperationType>(1){{
        add(R);
    }};
    public static final List<OperationType> W_MODE = new ArrayList<OperationType>(1){{
        add(W);
    }};
    public static final List<OperationType> I_MODE = new ArrayList<OperationType>(1){{
        add(I);
    }};
}
