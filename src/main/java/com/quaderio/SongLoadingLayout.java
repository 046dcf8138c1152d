/*
 * A SongScreenBase whose info object is a SongLoadingInfo built from the given SongInfo.
 */
package com.quaderio;

import com.quaderio.world.common.SongInfo;

public class SongLoadingLayout extends SongScreenBase {

    public SongLoadingLayout(App app, SongInfo songInfo) {
        super(app, new SongLoadingInfo(Preconditions.c(songInfo)));
    }

}
