package com.telveto.config;

public class Constants {
    /**
     * If each of 10 tries waits delayMillis, the waits add up to 15 seconds.
     */
    public static int retryCount = 10;
    public static long delayMillis = 1500;
}
