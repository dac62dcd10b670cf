/*
 * Main screen that mirrors the Firebase Realtime Database node receitas into the local SQLite
 * table and lists recipe titles by category. onCreate builds the UI, signs in anonymously and
 * shows a loading dialog if the database file does not yet exist. onStart opens the database and
 * attaches a value listener; each callback wipes the table, reinserts every remote child and
 * rebinds the list to all rows. onStop detaches the listener and closes the helper. Drawer choices
 * go through populateListView, and tapping a row sends that row's text columns to MostraReceita.
 */
package com.ralvotro.receitasdanidinha;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Label of the last drawer item picked, which is then passed to populateListView.
     */
    public   String   categoria;
    /**
     * Assigned again in onCreate with the same getInstance call.
     */
    private FirebaseAuth mAuth = FirebaseAuth.getInstance();
    private FirebaseAuth.AuthStateListener mAuthListener;
    DatabaseReference receitasRef;
    /**
     * Registration handle kept so that onStop removes exactly the listener added in onStart.
     */
    ValueEventListener receitasListener;
    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    /**
     * Shown only when no local database file exists at launch; dismissed by the first Firebase
     * data callback.
     */
    ProgressDialog pDialog;
    /**
     * Built in onCreate, but its MyDB handle is opened only in onStart; every query in this
     * activity runs on that handle.
     */
    DbHelper dbHelper;
    public ListView lvReceitas;
    /**
     * App Indexing client, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;
    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        pDialog = new ProgressDialog(this);

        receitasRef = mRootRef.child("receitas");
        mAuth = FirebaseAuth.getInstance();


        // Reads the current user but keeps nothing; it is added in onStart and removed in onStop.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                firebaseAuth.getCurrentUser();
            }
        };

        // The completion callback takes no action for either a successful or a failed sign-in.
        mAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    // A failed sign-in is silently ignored.
                }
            }
        });


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        dbHelper = new DbHelper(this);
        lvReceitas = findViewById(R.id.lv_receitas);
        lvReceitas.setClickable(true);

        // Reads the four text columns of the tapped row and passes them as extras under
        // capitalised keys; categoria is not passed on.
        lvReceitas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a SimpleCursorAdapter the item is the shared Cursor, already moved to this
                // position, so it must not be closed here.
                Cursor cursor = (Cursor) lvReceitas.getItemAtPosition(position);
                String titulo = cursor.getString(cursor.getColumnIndex("titulo"));
                String ingredientes = cursor.getString(cursor.getColumnIndex("ingredientes"));
                String preparo = cursor.getString(cursor.getColumnIndex("preparo"));
                String info = cursor.getString(cursor.getColumnIndex("info"));

                Intent mostraReceita = new Intent(MainActivity.this, MostraReceita.class);
                mostraReceita.putExtra("Titulo", titulo);
                mostraReceita.putExtra("Ingredientes", ingredientes);
                mostraReceita.putExtra("Preparo", preparo);
                mostraReceita.putExtra("Info", info);

                startActivity(mostraReceita);

            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Checked before onStart opens the database, so the file is missing only before the first
        // ever open; the dialog then stays until the first sync fills the list.
        if (!doesDatabaseExist(MainActivity.this, "ReceitasNidinha.db")) {
            pDialog.setMessage("Carregando as receitas...");
            pDialog.setCancelable(true);
            pDialog.show();
        }

        // Client for the App Indexing API.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Opens the drawer at launch so a category is picked first.
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START); }
    }

    /**
     * getDatabasePath only builds the path; exists reports whether SQLite has already created the
     * file.
     */
    private static boolean doesDatabaseExist(Context context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    /**
     * The nine category labels filter by category, "Todas" lists all rows sorted by title,
     * "Creditos" starts Agradecimentos and "Sair" finishes the activity; any other label does
     * nothing.
     */
    private void populateListView(String tipoAlimento)
    {
        Intent intent;
        String mySQL;
        Cursor cursor;
        switch(tipoAlimento)
        {
            case "Aves":
                EnableListView(tipoAlimento);
                break;
            case "Bolos e Tortas":
                EnableListView(tipoAlimento);
                break;
            case "Carnes":
                EnableListView(tipoAlimento);
                break;
            case "Doces":
                EnableListView(tipoAlimento);
                break;
            case "Lanches":
                EnableListView(tipoAlimento);
                break;
            case "Massas":
                EnableListView(tipoAlimento);
                break;
            case "Peixes":
                EnableListView(tipoAlimento);
                break;
            case "Saladas":
                EnableListView(tipoAlimento);
                break;
            case "Sopas":
                EnableListView(tipoAlimento);
                break;
            case "Todas":
                // No WHERE clause here, so every row is listed; sorting is by title, A to Z.
                mySQL = "SELECT * FROM receitas ORDER BY titulo ASC";
                cursor = dbHelper.MyDB.rawQuery(mySQL, null);
                SetListView(cursor);
                break;
            case "Creditos":
                intent = new Intent(this, Agradecimentos.class);
                startActivity(intent);
                break;
            case "Sair":
                finish();
                break;
        }
    }

    /**
     * Builds the filter by putting the label inside quotes in the SQL; with no % or _ wildcards,
     * LIKE does an exact match that ignores ASCII case, e.g. "Doces" gives WHERE categoria LIKE
     * 'Doces'.
     */
    private void EnableListView(String tipoAlimento) {
        String mySQL;
        Cursor cursor;
        mySQL = "SELECT * FROM receitas WHERE categoria LIKE '" + tipoAlimento + "' ORDER BY titulo ASC";
        cursor = dbHelper.MyDB.rawQuery(mySQL, null);
        String[] camposDB = new String[] {"titulo"};
        int[] tituloReceita = new int[] {R.id.Tv_titulo};
        SimpleCursorAdapter mySimpleCursorAdapter = new SimpleCursorAdapter(getBaseContext(),
                R.layout.corpo_listview, cursor, camposDB, tituloReceita, 0);

        // The first call finds no adapter, hence the null check; later calls close the old query's
        // cursor before it is replaced.
        if (lvReceitas.getAdapter() != null)
            ((SimpleCursorAdapter) lvReceitas.getAdapter()).getCursor().close();
        lvReceitas.setAdapter(mySimpleCursorAdapter);
    }

    /**
     * Same binding as EnableListView, but for a cursor the caller has already queried.
     */
    private void SetListView(Cursor cursor) {
        // bind the titulo column to the list item view
        String[] camposDB = new String[] {"titulo"};
        // Maps the titulo column to Tv_titulo in each corpo_listview row; flag 0 turns off
        // automatic requery and content observing.
        int[] tituloReceita = new int[] {R.id.Tv_titulo};
        SimpleCursorAdapter mySimpleCursorAdapter = new SimpleCursorAdapter(getBaseContext(),
                R.layout.corpo_listview, cursor, camposDB, tituloReceita, 0);
        if (lvReceitas.getAdapter() != null)
            ((SimpleCursorAdapter) lvReceitas.getAdapter()).getCursor().close();
        lvReceitas.setAdapter(mySimpleCursorAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client is connected before the App Indexing start call, and openDB runs before the
        // Firebase listener is added, so MyDB is open when onDataChange queries it.
        client.connect();
        // Open database
        dbHelper.openDB();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());

        // Matched by removeAuthStateListener in onStop.
        mAuth.addAuthStateListener(mAuthListener);

        // Firebase calls onDataChange once with the current data and again after every change
        // under receitas, until onStop removes the listener.
        receitasListener = receitasRef.addValueEventListener(new ValueEventListener() {
            // Scratch fields of the listener, overwritten for each child in turn.
            String   mCategoria;
            String   mTitulo;
            String   mIngredientes;
            String   mPreparo;
            String   mInformation;
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // SQLiteOpenHelper returns its already open database here, the same one held in
                // MyDB, so the inserts are visible to the query below.
                SQLiteDatabase MyDataBase =  dbHelper.getWritableDatabase();
                // Clearing the table first means each callback replaces the local copy rather than
                // adding duplicates of rows already stored.
                dbHelper.onUpgrade(MyDataBase, 0, 0);

                // Each child of receitas becomes one row; _id is left out so SQLite assigns it
                // through the INTEGER PRIMARY KEY.
                for (DataSnapshot messageSnapshot: dataSnapshot.getChildren()) {

                    // The casts expect each field to be stored as a string; a missing child gives
                    // null.
                    mCategoria = (String) messageSnapshot.child("categoria").getValue();
                    mTitulo = (String) messageSnapshot.child("titulo").getValue();
                    mIngredientes = (String) messageSnapshot.child("ingredientes").getValue();
                    mPreparo = (String) messageSnapshot.child("preparo").getValue();
                    mInformation = (String) messageSnapshot.child("info").getValue();

                    ContentValues contentValues = new ContentValues();
                    // String.valueOf turns a null field into the text "null", so such a row is
                    // stored with that text and not with SQL NULL.
                    contentValues.put("categoria", String.valueOf(mCategoria));
                    contentValues.put("titulo", String.valueOf(mTitulo));
                    contentValues.put("ingredientes", String.valueOf(mIngredientes));
                    contentValues.put("preparo", String.valueOf(mPreparo));
                    contentValues.put("info", String.valueOf(mInformation));

                    MyDataBase.insert("receitas", null, contentValues);
                }

                // Always rebinds to all rows, so a category filter chosen earlier is replaced
                // after every sync.
                String mySQL = "SELECT * FROM receitas ORDER BY titulo ASC";
                Cursor cursor = dbHelper.MyDB.rawQuery(mySQL, null);

                String[] camposDB = new String[]{"titulo"};
                int[] tituloReceita = new int[]{R.id.Tv_titulo};
                SimpleCursorAdapter mySimpleCursorAdapter = new SimpleCursorAdapter(getBaseContext(),
                        R.layout.corpo_listview, cursor, camposDB, tituloReceita, 0);

                // Closes the cursor of the adapter being replaced, so the old query does not stay
                // open.
                if (lvReceitas.getAdapter() != null)
                    ((SimpleCursorAdapter) lvReceitas.getAdapter()).getCursor().close();
                lvReceitas.setAdapter(mySimpleCursorAdapter);
                // The dialog is showing only on the first launch; on later syncs this check skips
                // the dismiss.
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The local table keeps the rows from the last successful sync.
                Toast.makeText(MainActivity.this, "ERRO BANCO DE DADOS: " + databaseError, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Undoes onStart: the index action is ended, the listener removed, the helper closed and
        // both clients released.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        // Removed before the helper is closed so that no later callback writes into the closed
        // database.
        receitasRef.removeEventListener(receitasListener);
        dbHelper.close();
        client.disconnect();
        mAuth.removeAuthStateListener(mAuthListener);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only with the drawer shut does it leave the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every choice goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer item id maps to a category label; an id not in this chain only closes the
        // drawer.
        if (id == R.id.nav_aves) {
            categoria = "Aves";
            populateListView(categoria);
        } else if (id == R.id.nav_bolos_tortas) {
            categoria = "Bolos e Tortas";
            populateListView(categoria);
        } else if (id == R.id.nav_carnes) {
            categoria = "Carnes";
            populateListView(categoria);
        } else if (id == R.id.nav_doces) {
            categoria = "Doces";
            populateListView(categoria);
        } else if (id == R.id.nav_lanches) {
            categoria = "Lanches";
            populateListView(categoria);
        } else if (id == R.id.nav_massas) {
            categoria = "Massas";
            populateListView(categoria);
        } else if (id == R.id.nav_peixes) {
            categoria = "Peixes";
            populateListView(categoria);
        } else if (id == R.id.nav_saladas) {
            categoria = "Saladas";
            populateListView(categoria);
        } else if (id == R.id.nav_sopas) {
            categoria = "Sopas";
            populateListView(categoria);
        } else if (id == R.id.nav_todas) {
            categoria = "Todas";
            populateListView(categoria);
        } else if (id == R.id.nav_creditos) {
            categoria = "Creditos";
            populateListView(categoria);
        } else if (id == R.id.nav_sair) {
            categoria = "Sair";
            populateListView(categoria);
        }

        // The drawer closes after any choice, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the App Indexing action for the main page.
     */
    public Action getIndexApiAction() {
        // Rebuilt on every call, so onStart and onStop each pass their own equal Action.
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }


}
