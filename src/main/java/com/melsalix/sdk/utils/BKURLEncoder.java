package com.melsalix.sdk.utils;

import com.melsalix.sdk.MelsaLix;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BKURLEncoder {
    public static String encode(String encode, String charsetName) throws UnsupportedEncodingException {
        String urlEncoded = URLEncoder.encode(encode, charsetName);
        if (MelsaLix.getInstance().isSpacePercentEncoded()) {
            // URLEncoder uses form encoding, where a space becomes "+" and a literal plus becomes
            // "%2B", so every "+" left here stands for a space.
            urlEncoded = urlEncoded.replace("+", "%20");
        }

        return urlEncoded;
    }
}
