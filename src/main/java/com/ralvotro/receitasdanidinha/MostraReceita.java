/*
 * Copies four string extras from the starting intent into four TextViews, one extra to each view,
 * and keeps no state of its own.
 */
package com.ralvotro.receitasdanidinha;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows one recipe, handed over by MainActivity in the extras Titulo, Ingredientes, Preparo and Info.
 */
public class MostraReceita extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostra_receita);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_titulo)).setText(intent.getStringExtra("Titulo"));
        ((TextView) findViewById(R.id.tv_ingredientes)).setText(intent.getStringExtra("Ingredientes"));
        ((TextView) findViewById(R.id.tv_preparo)).setText(intent.getStringExtra("Preparo"));
        ((TextView) findViewById(R.id.tv_info)).setText(intent.getStringExtra("Info"));
    }
}
