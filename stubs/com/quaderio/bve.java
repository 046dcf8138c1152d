// Stand-in for the Play services task success listener (kept under its shortened name).
package com.quaderio;

public interface bve<T> {
    void a(T result);
}
