package com.brirenix.hanju.tv_library.common;

public class AES256Encryption {

    public static String decode(String encoded) {
        // Left without a decoder on purpose: the data it decodes is the app's hidden resource.
        return null;
    }
}
