package com.orange.liveboxlib.data.router.model.legacy;

/**
 * Holds legacy notification email settings: three event fields for missed calls, new IPs and new
 * devices, the destination mail address, the SMTP server address and the POP login name and
 * password, each with a plain getter and setter.
 */
public class EmailSettings {
    /**
     * Event fields are kept as strings, not booleans, and no method here checks or converts their
     * content.
     */
    private String event_missed_call;
    private String event_new_ip;
    private String event_new_device;
    private String mail_addr;
    private String smtp_addr;
    private String pop_username;
    private String pop_password;

    /**
     * Every field starts as an empty string, so getters return "" rather than null until a setter
     * stores another value, null included.
     */
    public EmailSettings() {
        event_missed_call = "";
        event_new_ip = "";
        event_new_device = "";
        mail_addr = "";
        smtp_addr = "";
        pop_username = "";
        pop_password = "";
    }

    /**
     * The password is held as a plain String and returned unchanged.
     */
    public String getPop_password() {
        return pop_password;
    }

    public void setPop_password(String pop_password) {
        this.pop_password = pop_password;
    }

    public String getPop_username() {
        return pop_username;
    }

    public void setPop_username(String pop_username) {
        this.pop_username = pop_username;
    }

    public String getSmtp_addr() {
        return smtp_addr;
    }

    public void setSmtp_addr(String smtp_addr) {
        this.smtp_addr = smtp_addr;
    }

    public String getEvent_new_device() {
        return event_new_device;
    }

    public void setEvent_new_device(String event_new_device) {
        this.event_new_device = event_new_device;
    }

    public String getEvent_new_ip() {
        return event_new_ip;
    }

    public void setEvent_new_ip(String event_new_ip) {
        this.event_new_ip = event_new_ip;
    }

    public String getEvent_missed_call() {
        return event_missed_call;
    }

    public void setEvent_missed_call(String event_missed_call) {
        this.event_missed_call = event_missed_call;
    }

    public String getMail_addr() {
        return mail_addr;
    }

    public void setMail_addr(String mail_addr) {
        this.mail_addr = mail_addr;
    }

}
