/*
 * Plain user record of string, boolean and int fields with matching accessors and no logic. The
 * fields have package access, so code in the models package can read them without the getters.
 * When a User is built empty, the boolean starts as false and the int as 0.
 */
package com.orange.widget.provider.models;

/*
 *   Modelo de usuario
 *
 */
public class User {

    String contrato;
    boolean custom;
    String img;
    String msisdn;
    String name;
    int cicloFacturacion;

    public User() {
    }

    public int getCicloFacturacion() {
        return cicloFacturacion;
    }

    public void setCicloFacturacion(int cicloFacturacion) {
        this.cicloFacturacion = cicloFacturacion;
    }

    public String getContrato() {
        return contrato;
    }

    public void setContrato(String contrato) {
        this.contrato = contrato;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
