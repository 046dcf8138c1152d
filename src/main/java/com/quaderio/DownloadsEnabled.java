package com.quaderio;

/** Posted when song downloads are switched on. */
public class DownloadsEnabled extends Event {
}
