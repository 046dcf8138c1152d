/*
 * Carries no data; posting it is the whole signal.
 */
package com.quaderio;

public class TutorialStartEvent extends Event {}
