package com.quaderio;

/**
 * The data that a world content screen is bound to.
 */
public class ContentScreenModel {
}
