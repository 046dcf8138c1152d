package com.quaderio;

/**
 * The parameters that come with a server-sent action; their fields depend on the action's type.
 */
public class ActionParameters extends AnnotatedDataObject<Object> {
}
