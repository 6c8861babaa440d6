package com.lornero.stargame;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ladder paths as board indices (tag - 1), from the foot to the top; the number of entries sets
 * the number of rungs drawn.
 */
public class Ladders {

    /**
     * Entries are indices, so ladder1 climbs from box 23 to box 77. Each list rises, foot first.
     */
    public static final ArrayList<Integer> ladder1 = new ArrayList<Integer>(Arrays.asList(22, 37, 42, 57, 63, 76));
    public static final ArrayList<Integer> ladder2 = new ArrayList<Integer>(Arrays.asList(66, 73, 85, 94));
    public static final ArrayList<Integer> ladder3 = new ArrayList<Integer>(Arrays.asList(32, 47, 53));
    public static final ArrayList<Integer> ladder4 = new ArrayList<Integer>(Arrays.asList(6, 13, 27));
    public static final ArrayList<Integer> ladder5 = new ArrayList<Integer>(Arrays.asList(51, 68, 72, 87));
}
