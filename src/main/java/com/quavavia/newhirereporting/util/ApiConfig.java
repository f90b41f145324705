/*
 * Exposes one fixed base URL string through a static getter.
 */
package com.quavavia.newhirereporting.util;

public class ApiConfig {
    private static final String httpBaseUrl = "https://mobileapi.app.example/webapp/app/";


    public static final String getBaseUrl() {
        return httpBaseUrl;
    }
}
