/*
 * Document owner roles, each with a string id ("1" or "2"). settIdOwner changes the id on the
 * shared constant for every user of it, and getLowerCase returns the lowercased constant name.
 */
package es.fenroren.econtratokyc.bean;

public enum Owner {
    TITULAR("1"), REPRESENTANTE("2");

    private String idOwner;

    Owner(String idOwner) {
        this.idOwner = idOwner;
    }

    public String getIdOwner() {
        return idOwner;
    }

    public void settIdOwner(String idOwner) {
        this.idOwner = idOwner;
    }

    public String getLowerCase() {
        return this.toString().toLowerCase();
    }
}
