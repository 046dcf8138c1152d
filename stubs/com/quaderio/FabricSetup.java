// Stand-in for the Fabric SDK's setup entry point; the kits are not started, as no Fabric server is reached.
package com.quaderio;

import android.content.Context;

public class FabricSetup {
    public static void initialize(Context context, Object... kits) {
    }
}
