package com.telveto.config;

public class Constants {
    /**
     * Items on a listing page; the paging adapters divide their row count by it to get the page.
     */
    public static int pageSize = 10;
    public static long delayMillis = 1500;
}
