package com.quaderio;

/** The settings of a tutorial chart. */
public class TutorialSettings {
}
