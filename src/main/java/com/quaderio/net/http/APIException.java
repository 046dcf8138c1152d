/*
 * An unchecked error whose message leads with the code, e.g. ("Not found", 404) gives "[404] Not
 * found".
 */
package com.quaderio.net.http;

public class APIException extends RuntimeException {
    public APIException(String message, int code) {
        super("[" + code + "] " + message);
    }
}
