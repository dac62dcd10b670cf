/*
 * Drives MainActivity under Robolectric, with the stubbed Firebase Database reading a JSON file
 * from a temporary folder. The serve method writes that file and points firebase.database.url at
 * it, launch builds the activity, and idle runs the main looper so that posted snapshots reach the
 * activity. Assertions read the list by building each adapter row and pick drawer items through
 * the NavigationView's menu. They check the drawer only after drawing frames.
 */
package com.ralvotro.receitasdanidinha;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Pato's categoria differs in case; Avestruz has no info. */
    private static final String RECEITAS = "{'receitas':{"
            + "'r1':{'titulo':'Frango','categoria':'Aves','ingredientes':'1 frango','preparo':'Asse','info':'4'},"
            + "'r2':{'titulo':'Bife','categoria':'Carnes'},'r3':{'titulo':'Pato','categoria':'aves'},"
            + "'r4':{'titulo':'Avestruz','categoria':'Aves exóticas'}}}";
    /**
     * All four titles in alphabetical order (Avestruz, Bife, Frango, Pato), which is how the list
     * shows them when no category is chosen.
     */
    private static final List<String> ALL = asList("Avestruz", "Bife", "Frango", "Pato");

    /**
     * Holds the served JSON files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearDatabaseUrl() {
        // Unset here so the next test has no URL unless it serves one itself.
        System.clearProperty("firebase.database.url");
    }

    private void serve(String json) throws IOException {
        File file = folder.newFile();
        // Swaps the quotes to make the JSON valid and writes it as UTF-8, which the stub decodes
        // as UTF-8, so the ó in "exóticas" is kept.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // The stub reads this property again at every poll, so setting it later redirects an
        // activity that is already running.
        System.setProperty("firebase.database.url", file.toURI().toString());
    }

    private ActivityController<MainActivity> launch(String json) throws IOException {
        serve(json);
        // The setup call takes the activity through create, start and resume; tests read the list
        // right after this returns, so the first snapshot has arrived by then.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Delivers what was posted, such as the snapshot for the listener that onStart adds. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void comeBack(ActivityController<MainActivity> controller) {
        // restart runs onStart again, which attaches a new listener that reads whatever the URL
        // names now; idle then delivers its snapshot or its error.
        controller.restart().resume();
        idle();
    }

    private static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = activity.lvReceitas.getAdapter();
        // A list with no adapter yet reads as empty instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Builds each row fresh, with no recycled view, and reads the title from its Tv_titulo
            // TextView.
            View row = adapter.getView(i, null, activity.lvReceitas);
            titles.add(((TextView) row.findViewById(R.id.Tv_titulo)).getText().toString());
        }
        return titles;
    }

    private static void pick(MainActivity activity, int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Runs the item as a tap would, through the navigation listener, without the drawer having
        // to be shown.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
    }

    /** Lets the drawer's animation run: Robolectric draws no frames by itself. */
    private static boolean drawerOpen(MainActivity activity) {
        View screen = activity.getWindow().getDecorView();
        // Draws into an off-screen bitmap the size of the window, because drawing is what steps
        // the drawer's scroll animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten steps of 100 ms give the open or close animation one second of frames before the
        // drawer state is read.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(canvas);
        }
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheToolbarTheOpenDrawerAndAnEmptyList() throws IOException {
        // An empty object has no receitas node, so the list stays empty.
        MainActivity activity = launch("{}").get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Receitas", toolbar.getTitle());
        assertNotNull(toolbar.getLogo());
        // The drawer starts open, so the later tests that find it closed show that picking an
        // item, or pressing back, closes it.
        assertTrue(drawerOpen(activity));
        assertEquals(12, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        assertEquals(asList(), titles(activity));
    }

    @Test
    public void theDialogShowsOnTheFirstLaunchOnlyUntilTheDataArrives() throws IOException {
        serve(RECEITAS);
        // Only create runs here, so the dialog is checked before onStart attaches the listener.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(first.get().pDialog.isShowing());
        assertEquals("Carregando as receitas...", shadowOf(first.get().pDialog).getMessage());
        first.start().resume();
        idle();
        assertFalse(first.get().pDialog.isShowing());
        first.pause().stop().destroy();

        // A second activity in the same run shows no dialog, so whether this is the first launch
        // outlives a single activity instance.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).create().get();
        assertFalse(second.pDialog.isShowing());
    }

    @Test
    public void theSnapshotFillsTheTableAndTheListShowsEveryTitleAToZ() throws IOException {
        MainActivity activity = launch(RECEITAS).get();
        assertEquals(ALL, titles(activity));
        Cursor cursor = activity.dbHelper.MyDB.rawQuery("SELECT info FROM receitas WHERE titulo = ?", new String[]{"Avestruz"});
        assertTrue(cursor.moveToFirst());
        // A recipe with no info is stored as the text "null", not as SQL NULL, so getString
        // returns those four letters.
        assertEquals("null", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void aFailedReadShowsAToastAndTheListKeepsItsRows() throws IOException {
        ActivityController<MainActivity> controller = launch(RECEITAS);
        controller.pause().stop();
        // The listener was detached on stop; this file does not exist, so the read made on coming
        // back fails and onCancelled runs.
        System.setProperty("firebase.database.url", new File(folder.getRoot(), "missing.json").toURI().toString());
        comeBack(controller);
        // The text after the prefix is the DatabaseError text, which the stub builds from "cannot
        // read", the URL and the exception.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERRO BANCO DE DADOS: cannot read "));
        // The rows from the first snapshot stay in the list, since the failure brings no new data.
        assertEquals(ALL, titles(controller.get()));
    }

    @Test
    public void aCategoryListsOnlyItsRecipesIgnoringCaseAndClosesTheDrawer() throws IOException {
        MainActivity activity = launch(RECEITAS).get();
        // Frango (Aves) and Pato (aves) match but Avestruz (Aves exóticas) does not, so the whole
        // category is compared ignoring case, not as a prefix.
        pick(activity, R.id.nav_aves);
        assertEquals(asList("Frango", "Pato"), titles(activity));
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void todasListsEveryRecipeAgain() throws IOException {
        MainActivity activity = launch(RECEITAS).get();
        pick(activity, R.id.nav_carnes);
        // Carnes first narrows the list to Bife alone, so Todas has to bring back all four.
        pick(activity, R.id.nav_todas);
        assertEquals(ALL, titles(activity));
    }

    @Test
    public void tappingATitleShowsThatRecipe() throws IOException {
        MainActivity activity = launch(RECEITAS).get();
        // Position 2 of the A-to-Z list is Frango, the only recipe with every field filled in.
        activity.lvReceitas.performItemClick(null, 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MostraReceita.class.getName(), intent.getComponent().getClassName());

        MostraReceita receita = Robolectric.buildActivity(MostraReceita.class, intent).setup().get();
        assertEquals(asList("Frango", "1 frango", "Asse", "4"), asList(text(receita, R.id.tv_titulo),
                text(receita, R.id.tv_ingredientes), text(receita, R.id.tv_preparo), text(receita, R.id.tv_info)));
    }

    @Test
    public void creditosOpensTheCreditsScreen() throws IOException {
        MainActivity activity = launch(RECEITAS).get();
        pick(activity, R.id.nav_creditos);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Agradecimentos.class.getName(), intent.getComponent().getClassName());

        Agradecimentos agradecimentos = Robolectric.buildActivity(Agradecimentos.class, intent).setup().get();
        assertEquals(agradecimentos.getString(R.string.agradecimentos), text(agradecimentos, R.id.tv_agradecimentos));
    }

    @Test
    public void backClosesTheDrawerFirstAndSairLeaves() throws IOException {
        MainActivity activity = launch(RECEITAS).get();
        // The first back press only closes the drawer, which starts open.
        activity.onBackPressed();
        assertFalse(drawerOpen(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A fresh activity, because the first one is already finishing.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(other, R.id.nav_sair);
        assertTrue(other.isFinishing());
    }

    @Test
    public void stopClosesTheDatabaseAndComingBackReplacesTheRows() throws IOException {
        ActivityController<MainActivity> controller = launch(RECEITAS);
        controller.pause().stop();
        // Stopping closes the database handle as well as detaching the listener.
        assertFalse(controller.get().dbHelper.MyDB.isOpen());
        // Renames Bife to Lombo while stopped; five titles afterwards would mean rows were
        // appended rather than replaced.
        serve(RECEITAS.replace("Bife", "Lombo"));
        // A listener left attached would get this change now and query the closed database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        comeBack(controller);
        assertEquals(asList("Avestruz", "Frango", "Lombo", "Pato"), titles(controller.get()));
        // Filtering after the refresh queries the reopened database.
        pick(controller.get(), R.id.nav_aves);
        assertEquals(asList("Frango", "Pato"), titles(controller.get()));
    }
}
