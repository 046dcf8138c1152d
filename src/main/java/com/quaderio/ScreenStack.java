package com.quaderio;

/**
 * The screens that a game was opened over.
 */
public class ScreenStack {
}
