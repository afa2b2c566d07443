/*
 * Holds app-wide settings in one lazily created instance, returned by every getInstance call;
 * SHOW_TOAST_MESSAGE starts as true and can be changed.
 */
package com.obvelin.framedesign.utils;

/*
 * Singleton class for application wide settings
 */
public class AppSettings {
    private static AppSettings _instance;

    public boolean SHOW_TOAST_MESSAGE = true;

    private AppSettings() {

    }

    public static AppSettings getInstance() {
        if (_instance == null) {
            _instance = new AppSettings();
        }
        return _instance;
    }


}
