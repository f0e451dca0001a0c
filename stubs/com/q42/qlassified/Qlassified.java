/*
 * Stand-in for the Qlassified secure-storage library (com.q42.qlassified), which no registry
 * serves: the members the app calls, storing each value in the storage service it is given.
 */
package com.q42.qlassified;

import android.content.Context;

import com.q42.qlassified.Storage.QlassifiedSharedPreferencesService;

public final class Qlassified {

    private Qlassified() {
    }

    public static final class Service {

        private static QlassifiedSharedPreferencesService storage;

        private Service() {
        }

        public static void start(Context context) {
            // Nothing to start: the values are kept by the storage service.
        }

        public static void setStorageService(QlassifiedSharedPreferencesService storageService) {
            storage = storageService;
        }

        public static void put(String key, String value) {
            storage.put(key, value);
        }

        public static void put(String key, Boolean value) {
            storage.put(key, value == null ? null : value.toString());
        }

        public static String getString(String key) {
            return storage.get(key);
        }

        /** Null when nothing, or no boolean, is stored under key. */
        public static Boolean getBoolean(String key) {
            String value = storage.get(key);
            return "true".equals(value) || "false".equals(value) ? Boolean.valueOf(value) : null;
        }
    }
}
