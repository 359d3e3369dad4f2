package com.tx.location.api;

public class ApiConstant {
    /**
     * Retrofit rejects a base URL that does not end in a slash.
     */
    public static final String BASE_SERVER_URL = "https://api.location.example/";
}
