/*
 * Holds the server root URL that every request path is appended to.
 */
package com.mobile.bestcreditindia;

public class ApiConfig {

    public static String baseUrl="http://api.example/mobile4/";


}
