/*
 * Keeps one static AchievementsService, assigned each time init is called.
 */
package com.quaderio;

public class ServiceHolder {
    /**
     * Null until init first runs.
     */
    private static AchievementsService service;

    public static void init(){
        service = AchievementsContext.c();
    }

}
