package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds view models by key, so that they outlive the screens that show them.
 */
public class ViewModelStore {
    private final Map<String, ViewModel> models = new HashMap<>();

    public final void put(String key, ViewModel model) {
        models.put(key, model);
    }

    public final ViewModel get(String key) {
        return models.get(key);
    }

    /**
     * Forgets every stored model.
     */
    public final void clear() {
        models.clear();
    }
}
