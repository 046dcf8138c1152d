/*
 * Payload-free event type; subscribers react to its type alone.
 */
package com.quaderio;

public class WalletRequestEvent extends Event {
}
