/*
 * Holds the preference key names the game reads for grid size, bomb count and best times.
 */
package com.ma.deminer;

public class Application extends android.app.Application {
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    public static final String SCORE_KEY = "score";
    public static final String BOMBS_KEY = "bombs";
}
