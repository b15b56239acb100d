/*
 * Start screen whose only wiring is the play button, which opens the game screen.
 */
package com.mellevia.fashiongirl3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen. Its play button opens the game.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ((AnimationButton) findViewById(R.id.playButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, GameActivity.class));
                // Passing 0 for both animations turns the screen transition off, so the game
                // screen appears with no slide or fade.
                overridePendingTransition(0, 0);
            }
        });
    }
}
