/*
 * Returns cached view models from a ViewModelStore and creates them through the factory on a miss.
 * The class-only get builds its key from a fixed prefix plus the canonical class name, giving each
 * class one default slot. The keyed get reuses the stored model only when it is an instance of the
 * requested class; otherwise it creates a new one and overwrites that key.
 */
package com.quaderio;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

public class ViewModelProvider {
    private final Factory factory;
    private final ViewModelStore store;

    public interface Factory {
        @NonNull
        <T extends ViewModel> T create(@NonNull Class<T> modelClass);
    }

    public ViewModelProvider(@NonNull ViewModelStoreOwner owner, @NonNull Factory factory) {
        this(owner.getViewModelStore(), factory);
    }

    public ViewModelProvider(@NonNull ViewModelStore store, @NonNull Factory factory) {
        this.factory = factory;
        this.store = store;
    }

    @NonNull
    public <T extends ViewModel> T get(@NonNull Class<T> modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        // Local and anonymous classes have no canonical name, so no default key can be built for
        // them.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        return get("android.arch.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass);
    }

    @MainThread
    @NonNull
    public <T extends ViewModel> T get(@NonNull String key, @NonNull Class<T> modelClass) {
        T viewModel = (T)store.get(key);

        if (modelClass.isInstance(viewModel)) {
            //noinspection unchecked
            return viewModel;
        }

        viewModel = factory.create(modelClass);
        store.put(key, viewModel);
        //noinspection unchecked
        return viewModel;
    }
}
