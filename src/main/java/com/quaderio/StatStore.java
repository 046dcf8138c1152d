package com.quaderio;

/** The state of a crew's chat thread, with the screens that observe it: the crew's {@link ChatLog}. */
public class StatStore extends ChatLog {
}
