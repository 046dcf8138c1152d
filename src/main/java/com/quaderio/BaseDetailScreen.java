package com.quaderio;

/**
 * Base for the detail layouts that a layout screen hosts; each builds its content in
 * buildContent.
 */
public abstract class BaseDetailScreen extends BaseLayout {

    protected BaseDetailScreen() {
    }

    protected BaseDetailScreen(App app) {
        super(app);
    }
}
