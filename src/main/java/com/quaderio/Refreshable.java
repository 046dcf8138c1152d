package com.quaderio;

/**
 * Something that can be refreshed.
 */
public interface Refreshable extends Component {
    /**
     * Refreshes the content.
     */
    public void refresh();
}
