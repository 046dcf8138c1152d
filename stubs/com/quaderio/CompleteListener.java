// Stand-in for the Play services task completion listener (kept under the name the game uses).
package com.quaderio;

public interface CompleteListener<T> {
    /** Called once the task has finished, successfully or not. */
    void onComplete(AsyncResult<T> task);
}
