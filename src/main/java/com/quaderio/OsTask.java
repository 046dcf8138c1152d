/*
 * Task that runs the given OS's init() when executed; of() is the only way to create one.
 */
package com.quaderio;

import com.quaderio.platform.OS;

public final class OsTask implements Task {
    private final OS os;

    public static Task of(OS os) {
        return new OsTask(os);
    }

    private OsTask(OS os) {
        this.os = os;
    }

    @Override
    public void execute() {
        os.init();
    }
}
