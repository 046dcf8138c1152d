package com.quaderio;

/** Posted when song downloads are switched off. */
public class DownloadsDisabled extends Event {
}
