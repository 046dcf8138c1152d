package com.quaderio;

public abstract class ResettableModel {
    /**
     * Override to implement any custom reset behavior
     */
    public void onCleared()             {

    }
}
