package com.orange.widget;

/*
 *   Linea que muestra el widget, con su alias y su imagen
 *
 */
public class LineaWidget {

    private String line;
    private String alias;
    private String imageUri;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
}
