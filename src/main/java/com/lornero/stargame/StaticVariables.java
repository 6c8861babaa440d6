package com.lornero.stargame;

/**
 * State shared by the screens; soundUtil is created by MainActivity when the app starts.
 */
public class StaticVariables {

    /**
     * Stays null until MainActivity.onCreate runs. The tests reset it before each case.
     */
    public static SoundUtil soundUtil;
}
