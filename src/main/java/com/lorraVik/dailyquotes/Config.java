/*
 * Wraps the app's default SharedPreferences in static getters and setters. The first call with a
 * non-null context loads the preferences and one shared editor, and later calls reuse both.
 * Writers are synchronized on the class and commit at once.
 */
package com.lorraVik.dailyquotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Config {
	public static Context context = null;
    private static SharedPreferences sp = null;
    private static SharedPreferences.Editor edit = null;

    /**
     * Throws for a null context even after the preferences are cached, so every getter and putter
     * needs one.
     */
    public static void getSharedObject(Context context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("Please provide a context for using this class methods.");
        }

        if (sp == null)
        {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            edit = sp.edit();
        }
    }
    
    /**
     * A null argument leaves the previous context in place; the preference methods never read this
     * field.
     */
    public static void setContext(Context context)
    {
    	if(context != null)
    		Config.context = context;
    }

    /**
     * A null defaults value throws NullPointerException when it is unboxed.
     */
    public static boolean getBoolean(String key, Boolean defaults, Context context)
    {
        getSharedObject(context);
        return sp.getBoolean(key, defaults);
    }

    public static int getInt(String key, int defaults, Context context)
    {
        getSharedObject(context);
        return sp.getInt(key, defaults);
    }

    public static String getString(String key, String defaults, Context context)
    {
        getSharedObject(context);
        return sp.getString(key, defaults);
    }

    /**
     * A null value throws NullPointerException on unboxing, before anything is written.
     */
    public static synchronized void putInt(String key, Integer value, Context context)
    {
        getSharedObject(context);
        edit.putInt(key, value);
        edit.commit();
    }

    public static synchronized void putBoolean(String key, boolean value, Context context)
    {
        getSharedObject(context);
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static synchronized void putString(String key, String value, Context context)
    {
        getSharedObject(context);
        edit.putString(key, value);
        edit.commit();
    }
}
