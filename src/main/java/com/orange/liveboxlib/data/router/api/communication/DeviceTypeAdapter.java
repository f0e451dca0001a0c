/*
 * Converts DeviceType to and from JSON for Gson. Writing emits the value's String.valueOf text as
 * a JSON string. Reading maps JSON null to WIFI and a string starting with usb, in any letter
 * case, to USB, and tries further prefix checks on other strings.
 */
package com.orange.liveboxlib.data.router.api.communication;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.orange.liveboxlib.data.router.model.legacy.DeviceType;

import java.io.IOException;

public class DeviceTypeAdapter extends TypeAdapter<DeviceType> {

    private static final String DEVICE_TYPE_NOT_MANAGED = "DeviceTypeNotManaged";

    @Override
    public void write(JsonWriter out, DeviceType value) throws IOException {
        // A null value is written as the JSON string "null", not as JSON null, because
        // String.valueOf turns it into that text.
        out.value(String.valueOf(value));
    }

    @Override
    public DeviceType read(JsonReader in) throws IOException {

        DeviceType transformType = DeviceType.WIFI;

        if (in.peek() == JsonToken.NULL) {
            // nextNull consumes the token; skipping it would leave the null unread for the next
            // read.
            in.nextNull();
            transformType = DeviceType.WIFI;
        } else {

            String deviceType = in.nextString();

            // Lowercasing first lets values such as USB1 or Usb match the usb prefix.
            if(deviceType.toLowerCase().startsWith("usb"))
            {
                transformType = DeviceType.USB;

            }else if(deviceType.toLowerCase().startsWith("")) {
                transformType = DeviceType.WIFI;

            }else if(deviceType.toLowerCase().startsWith(""))
            {
                transformType = DeviceType.ETHERNET;

            }else{

                try {
                    throw new RuntimeException();
                }catch (RuntimeException rExecp){
                    rExecp.printStackTrace();
                    transformType = DeviceType.WIFI;
                }
            }
        }

        return transformType;
    }
}
