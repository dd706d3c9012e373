package com.telveto.network;

public class ApiUrl {

    static String getBaseUrl() {
        // Retrofit requires the trailing slash; endpoint paths resolve beneath api/v1/. The system
        // property telveto.api.url, when set, replaces the address (e.g. the local stand-in server).
        return System.getProperty("telveto.api.url", getScheme() + "streaming.example/api/v1/");
    }
    private static String getScheme() {
        return "https://";
    }
}
