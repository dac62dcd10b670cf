/*
 * Inflates a fixed layout and does nothing else; MainActivityTest checks that its
 * tv_agradecimentos text equals R.string.agradecimentos.
 */
package com.ralvotro.receitasdanidinha;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Credits screen, opened from the drawer.
 */
public class Agradecimentos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agradecimentos);
    }
}
