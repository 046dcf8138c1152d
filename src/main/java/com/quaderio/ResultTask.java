/*
 * Adapts a ResultSource to Task.Producer; each get() asks the source anew, so nothing is cached
 * here.
 */
package com.quaderio;

public final class ResultTask implements Task.Producer {
    private final ResultSource source;

    public static Task.Producer of(ResultSource source) {
        return new ResultTask(source);
    }

    private ResultTask(ResultSource source) {
        this.source = source;
    }

    @Override
    public Object get() {
        return source.getResult();
    }
}
