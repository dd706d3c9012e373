package com.telveto.network;

public class ApiUrl {

    static String getBaseUrl() {
        // Retrofit requires the trailing slash; endpoint paths resolve beneath api/v1/.
        return getScheme() + "streaming.example/api/v1/";
    }
    private static String getScheme() {
        return "https://";
    }
}
