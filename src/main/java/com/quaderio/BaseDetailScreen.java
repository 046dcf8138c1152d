package com.quaderio;

/**
 * Base for detail layouts that build their content into plain tables; the layout tables that the
 * hosting screen hands on are passed to buildContent(Table, Table).
 */
public abstract class BaseDetailScreen extends BaseLayout {

    protected BaseDetailScreen() {
    }

    protected BaseDetailScreen(App app) {
        super(app);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        buildContent((Table) parent, (Table) content);
    }

    protected void buildContent(Table parent, Table content) {
    }
}
