package com.lornero.stargame;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Snake paths as board indices (tag - 1). Each starts at the head box and ends at the box the
 * token slides down to; every three entries make one curve of the body.
 */
public class Snakes {

    /**
     * snake1 slides from box 99 to box 12. Its six entries give two curves.
     */
    public static final ArrayList<Integer> snake1 = new ArrayList<Integer>(Arrays.asList(98, 84, 76, 44, 33, 11));
    /**
     * snake2 slides from box 42 to box 21. This is the snake SolitaireTest walks onto.
     */
    public static final ArrayList<Integer> snake2 = new ArrayList<Integer>(Arrays.asList(41, 34, 20));
    public static final ArrayList<Integer> snake3 = new ArrayList<Integer>(Arrays.asList(91, 84, 74, 69, 56, 52));
    public static final ArrayList<Integer> snake4 = new ArrayList<Integer>(Arrays.asList(23, 15, 1));
    public static final ArrayList<Integer> snake5 = new ArrayList<Integer>(Arrays.asList(70, 55, 48));
    public static final ArrayList<Integer> snake6 = new ArrayList<Integer>(Arrays.asList(79, 65, 44));
    public static final ArrayList<Integer> snake7 = new ArrayList<Integer>(Arrays.asList(36, 28, 14));
}
