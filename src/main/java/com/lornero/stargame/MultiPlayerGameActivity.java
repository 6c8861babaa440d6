package com.lornero.stargame;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the four-player board. play is true while this screen is in front; MultiPlayerView checks
 * it before each step of its turn chain, so leaving the screen stops the chain.
 */
public class MultiPlayerGameActivity extends Activity {

    /**
     * Static and shared by every instance. It stays false until the first onResume.
     */
    public static boolean play = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MultiPlayerView(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        play = true;
    }

    @Override
    protected void onPause() {
        play = false;
        super.onPause();
    }
}
