// Stand-in for the libGDX engine fork: an object that holds resources to release.
package com.quaderio;

public interface Disposable {
    void dispose();
}
