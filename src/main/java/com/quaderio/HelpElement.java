package com.quaderio;

import java.io.Serializable;

/**
 * An element of help data.
 */
public interface HelpElement {
    /** The base of the serializable help elements */
    class Base implements HelpElement, Serializable {
    }
}
