/*
 * Holds enums for content type, ad source and ad provider, and a shared, reassignable 46-character
 * string.
 */
package com.telveto.utils;

public class AppConstants {

    public enum ContentType {
        application, item, movie, not_defined
    }

    public enum AdSource {
        google, direct
    }

    public enum AdProvider {
        none, google, applovin
    }

    public static String charset = "!@#$%^&*()1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";

}
