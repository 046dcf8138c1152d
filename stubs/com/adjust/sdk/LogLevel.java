// Stand-in for the Adjust attribution SDK (com.adjust.sdk).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, INFO, WARN
}
