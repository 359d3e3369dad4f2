package com.tx.location.api;

public class ApiConstant {
    /**
     * Retrofit rejects a base URL that does not end in a slash. The system property
     * "location.server" points the app at another server, such as the stubs/ one on this machine.
     */
    public static final String BASE_SERVER_URL = System.getProperty("location.server", "https://api.location.example/");
}
