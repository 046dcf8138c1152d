/*
 * Loads every path in a FileGroup through the resource manager, in array order, and returns a
 * handle that wraps that same group. One GroupLoadStatus is posted to the event bus before any
 * file is loaded and is then updated in place as the loop runs; it is not posted again. The loader
 * declares no dependencies, and release does nothing.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.resources.ResourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * FileGroupLoader loads each file of a group through the resource manager and posts a {@link GroupLoadStatus}
 * with its progress.
 */
public class FileGroupLoader implements AssetLoader<FileGroupLoader.GroupHandle, FileGroupLoader.FileGroup> {
    public static class GroupLoadStatus extends Event {
        public boolean loaded;
        public int totalCount, loadedCount;
    }

    public static final class FileGroup {
        public final Array<String> files = new Array<String>();
    }

    public static class GroupHandle {
        public final FileGroup group;

        public GroupHandle(FileGroup group) {
            this.group = group;
        }
    }

    public GroupHandle loadGroup(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<GroupHandle, FileGroup> descriptor) {
        final FileGroup group = descriptor.getParams();
        group.files.k();
        final GroupLoadStatus groupStatus = new GroupLoadStatus();
        // For an empty group totalCount is 0, and loaded becomes true without any file being
        // loaded.
        groupStatus.totalCount = group.files.size;
        App.getEventBus().post(groupStatus);

        for (String f : group.files) {
            App.getResourceManager().loadWithAction(f, ResourceManager.ResourceLocationFilter.ANY, action);
            // Counts each call that returns, whatever loadWithAction returned; if a load throws,
            // the loop stops and loaded stays false.
            groupStatus.loadedCount++;
        }

        groupStatus.loaded = true;
        return new GroupHandle(group);
    }

    @Override
    public void release(AssetDescriptor<GroupHandle, FileGroup> descriptor, GroupHandle res) {
    }

    @Override
    public GroupHandle load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<GroupHandle, FileGroup> descriptor) {
        return loadGroup(cache, action, descriptor);
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<GroupHandle, FileGroup> descriptor) {
        return new HashSet<>();
    }
}
