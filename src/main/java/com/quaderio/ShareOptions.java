/*
 * Event carrying share settings, with empty nested Request and Response event types.
 */
package com.quaderio;

public class ShareOptions extends Event
{
    public boolean enabled;
    public String url;
    public String title;
    public String message;

    public static class Request extends Event
    {
    }

    public static class Response extends Event
    {
    }
}
