// Stand-in for Amazon Device Messaging (com.amazon.device.messaging), which exists only on Amazon devices.
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {
    public ADM(Context context) {
        // As on a device without the messaging framework: the class cannot be used.
        throw new NoClassDefFoundError("com.amazon.device.messaging.ADM is not available on this device");
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
    }

    public void startUnregister() {
    }
}
