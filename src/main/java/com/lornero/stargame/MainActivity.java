/*
 * Builds the start screen, makes sure the shared sound player exists, and sends a tap on any of
 * the four mode buttons to the matching game screen.
 */
package com.lornero.stargame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: one button per game mode, each opening its game screen. It also creates the
 * shared sound player the first time the app starts.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only the first start creates the SoundUtil; later returns to this screen reuse it, and
        // the tests set the field back to null to get a fresh one.
        if (StaticVariables.soundUtil == null) {
            StaticVariables.soundUtil = new SoundUtil(getApplicationContext());
        }
        findViewById(R.id.solitaire).setOnClickListener(this);
        findViewById(R.id.vs_computer).setOnClickListener(this);
        findViewById(R.id.two_players).setOnClickListener(this);
        findViewById(R.id.four_players).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Class<?> game;
        if (view.getId() == R.id.vs_computer) {
            game = VsCompGameActivity.class;
        } else if (view.getId() == R.id.two_players) {
            game = TwoPlayerGameActivity.class;
        } else if (view.getId() == R.id.four_players) {
            game = MultiPlayerGameActivity.class;
        } else {
            // Any other id, which here can only be the solitaire button, opens the one-player
            // board.
            game = GameActivity.class;
        }
        startActivity(new Intent(this, game));
    }
}
