/*
 * Backs the ExtraInfo<String,String> contract with a HashMap. get returns "" instead of null for a
 * missing key or a key stored with a null value. put overwrites any earlier value for the key, and
 * clear empties the map.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import java.util.HashMap;

public class StringExtraInfo implements ExtraInfo<String,String> {

    private HashMap<String,String> data = new HashMap<>();

    @Override
    public String get(String key) {
        String value = data.get(key);
        if(value == null) return "";
        else return value;
    }

    @Override
    public void put(String key, String value) {
        data.put(key,value);
    }

    @Override
    public void clear() {
        data.clear();
    }
}
