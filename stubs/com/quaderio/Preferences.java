// Stands in for the engine's Preferences: named key/value settings kept in a properties file under the files root.
package com.quaderio;

import com.badlogic.gdx.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Preferences implements PreferenceStore {
    private final File file;
    private final Properties values = new Properties();

    public Preferences(String name) {
        file = new File(Files.root(), "prefs/" + name + ".properties");
        if (file.exists()) {
            // A file that can't be read throws here, whereas libGDX's desktop backend prints the
            // error and starts with no values.
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new RuntimeException("Cannot read preferences " + file, e);
            }
        }
    }

    public synchronized Preferences putBoolean(String key, boolean value) {
        values.setProperty(key, String.valueOf(value));
        return this;
    }

    public Preferences b(String key, boolean value) {
        return putBoolean(key, value);
    }

    @Override
    public synchronized void putString(String key, String value) {
        values.setProperty(key, value);
    }

    public Preferences b(String key, String value) {
        putString(key, value);
        return this;
    }

    @Override
    public synchronized void putLong(String key, long value) {
        values.setProperty(key, String.valueOf(value));
    }

    public synchronized Preferences putInteger(String key, int value) {
        values.setProperty(key, String.valueOf(value));
        return this;
    }

    public Preferences a(String key, int value) {
        return putInteger(key, value);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        String value = values.getProperty(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public boolean a(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        return values.getProperty(key, defValue);
    }

    public String a(String key, String defValue) {
        return getString(key, defValue);
    }

    public synchronized int getInteger(String key, int defValue) {
        String value = values.getProperty(key);
        return value == null ? defValue : Integer.parseInt(value);
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        String value = values.getProperty(key);
        return value == null ? defValue : Long.parseLong(value);
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean a(String key) {
        return contains(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    public synchronized void clear() {
        values.clear();
    }

    /** Stores each entry's value as its text. */
    public synchronized void putAll(Map<String, ?> entries) {
        // Every value is stored as its text, null as "null", whereas libGDX's backends keep only
        // Boolean, Integer, Long, Float and String values and skip the rest.
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            values.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        for (String key : values.stringPropertyNames()) {
            all.put(key, values.getProperty(key));
        }
        return all;
    }

    /** Writes the values to their file. */
    public synchronized void flush() {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new RuntimeException("Cannot write preferences " + file, e);
        }
    }

    public void b() {
        flush();
    }
}
