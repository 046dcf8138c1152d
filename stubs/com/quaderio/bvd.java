// Stand-in for the Play services task failure listener (kept under its shortened name).
package com.quaderio;

public interface bvd {
    void a(Exception e);
}
