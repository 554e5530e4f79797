/*
 * Each key maps to one file under object_cache in the app's cache folder. Writing Java-serializes
 * an object into that file, reading deserializes it, and clearing deletes it. Failures are logged
 * and reported as false or null, not thrown.
 */
package com.bellalia.common.utils;

import android.content.Context;

import com.bellalia.common.BellaLiaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serialized replies in the app's cache folder, one file per key, for offline reading.
 */
public class CacheManager {

    private static File file(String key) {
        Context context = BellaLiaApplication.getUniqueInstance();
        File dir = new File(context.getCacheDir(), "object_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Every character outside letters, digits, _ . and - becomes _, so "a/b" and "a:b" share
        // the file "a_b", and a null key uses the file "null".
        return new File(dir, String.valueOf(key).replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    public static boolean writeObject(Serializable object, String key) {
        if (object == null) {
            return false;
        }
        // Replaces any earlier file for the same key.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            Logger.e("CacheManager", "write " + key + ": " + e);
            return false;
        }
    }

    /** The stored object, or null when none is stored or it can't be read. */
    public static Object readObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // The caller must cast the result. A stored class that no longer matches its current
            // version fails to deserialize and gives null.
            return in.readObject();
        } catch (Exception e) {
            Logger.e("CacheManager", "read " + key + ": " + e);
            return null;
        }
    }

    public static void clearCache(String key) {
        File f = file(key);
        if (f.exists()) {
            f.delete();
        }
    }
}
