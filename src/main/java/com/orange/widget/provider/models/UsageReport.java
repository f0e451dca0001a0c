package com.orange.widget.provider.models;

import com.orange.session.model.identifier.PublicKey;

import java.util.ArrayList;

/*
 *   Modelo del informe de consumo de una linea
 *
 */
public class UsageReport {

    /**
     * The line the report belongs to; Gson maps the fields by name.
     */
    private PublicKey publicKey;
    private ArrayList<Bucket> buckets;

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public ArrayList<Bucket> getBuckets() {
        return buckets;
    }
}
