// Stands in for the engine's scene graph: the engine's table under its short name; LayoutTable holds the body.
package com.quaderio;

public class Table extends LayoutTable {
    public Table() {
        super();
    }
}
