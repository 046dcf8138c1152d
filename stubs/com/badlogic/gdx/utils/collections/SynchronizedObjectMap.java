// Stand-in for the libGDX engine fork: an object map whose operations hold its lock.
package com.badlogic.gdx.utils.collections;

import com.badlogic.gdx.utils.ObjectMap;

public class SynchronizedObjectMap<K, V> extends ObjectMap<K, V> {
    @Override
    public synchronized V b(Object key) {
        return super.b(key);
    }

    @Override
    public synchronized boolean a(Object key) {
        return super.a(key);
    }

    @Override
    public synchronized V a(K key, V value) {
        return super.a(key, value);
    }

    @Override
    public synchronized V j(Object key) {
        return super.j(key);
    }

    @Override
    public synchronized void a() {
        super.a();
    }

    @Override
    public synchronized ObjectMap<K, V> f() {
        return super.f();
    }
}
