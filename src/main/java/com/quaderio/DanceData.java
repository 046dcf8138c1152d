/*
 * Event subclass that adds no fields or behaviour of its own.
 */
package com.quaderio;

public class DanceData extends Event
{
}
