package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The addresses the router API sends its notifications to.
 */
public class NotificationEmails {

    @SerializedName("Emails")
    private List<String> emails = new ArrayList<>();

    /**
     * The first address, or "" when there is none.
     */
    public String getAddress() {
        return emails == null || emails.isEmpty() ? "" : emails.get(0);
    }

    public void setAddress(String address) {
        emails = new ArrayList<>();
        emails.add(address);
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    /**
     * The addresses, comma-separated under "Emails".
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("Emails", String.join(",", emails));
        return map;
    }
}
