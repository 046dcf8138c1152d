// Stands in for the engine's keyboard view: the actions its enter key can show.
package com.badlogic.gdx.keyboard;

public class KeyboardView {
    public enum KeyboardAction {
        DONE, SEARCH, SEND, NEXT, GO
    }
}
