/*
 * Holds a single static Service, which each setService call replaces.
 */
package com.quaderio;

public class ServiceLocator {
    private static Service service;

    public static void setService(Service in) {
        service = in;
    }
}
