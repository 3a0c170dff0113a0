/*
 * Robolectric tests of the online catalogue flow. A local HttpServer serves the catalogue JSON
 * read from disk, whole at /shilat.json and cut to half its bytes at /cut, and MainActivity's
 * my_url is pointed at it. Each test clicks the online button and idles the main looper. It then
 * checks the DatabaseHandler rows, the next started activity, the toasts and the singer and song
 * lists.
 */
package com.zallerex.quran_offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    HttpServer server;
    String base;
    MainActivity main;
    DatabaseHandler db;

    @Before
    public void serveCatalogue() throws Exception {
        byte[] catalogue = Files.readAllBytes(Paths.get("stubs/shilat.json"));
        // Port 0 lets the system pick a free port; base reads the chosen one back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/shilat.json", catalogue);
        // The same bytes cut in half, so the body stops mid-document.
        serve("/cut", Arrays.copyOf(catalogue, catalogue.length / 2));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // AsyncTasks run inline on the thread that executes them, so a single idle() completes a
        // whole refresh.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // mp is static and outlives activities, so it is cleared before each launch.
        MainActivity.mp = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after setup, so only refreshes made by the tests reach the local server.
        main.my_url = base + "/shilat.json";
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // A length above zero sends a fixed-length body of exactly these bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void stop() {
        // Delay 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button that shows the given text, as a person would. */
    static void clickText(View root, String text) {
        ArrayList<View> buttons = new ArrayList<>();
        // Matches views by their shown text, so the tests need no button ids.
        root.findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match and throws when no view shows the text, which fails the test.
        buttons.get(0).performClick();
    }

    void refresh() {
        clickText(main.getWindow().getDecorView(), main.getString(R.string.shilat_online));
        idle();
    }

    String started() {
        // getNextStartedActivity removes what it returns, so each call yields the next start, or
        // null once none are left.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    void addRow(String name, String singer, String tag) {
        // The URL is built from the name, so each seeded row gets a distinct, predictable url.
        db.addSheelatData(new SheelatData(name, singer, "https://data.example/" + name, tag));
    }

    static String[] rows(ListView list, int textId) {
        idle();
        // Counts only rows laid out as children, which covers every row of these short lists.
        String[] texts = new String[list.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) list.getChildAt(i).findViewById(textId)).getText().toString();
        }
        return texts;
    }

    @Test
    public void onlineRefreshMirrorsTheCatalogueThenOpensTheSingers() {
        // With an empty table, the first refresh stores all 5 catalogue entries and opens the
        // singer list.
        refresh();
        assertEquals(ListNabilMonshed.class.getName(), started());
        assertEquals(5, db.getSheelatDatasCount());
        assertEquals("https://data.example/shilat/3.mp3", db.getOneIntData(db.getOneData("شيلة المطر")).getUrl());

        // The table now holds 5 rows, the same count as the catalogue, and the refresh keeps them:
        // x0 stays and no catalogue row is added.
        db.deletAllData();
        for (int i = 0; i < 5; i++) {
            addRow("x" + i, "s", "new");
        }
        refresh();
        assertTrue(db.getOneData("x0") > 0);
        assertEquals(-1, db.getOneData("شيلة الفجر"));

        // A sixth row makes the counts differ, so the refresh replaces the table with the 5
        // catalogue rows and drops extra.
        addRow("extra", "s", "new");
        refresh();
        assertEquals(ListNabilMonshed.class.getName(), started());
        assertEquals(5, db.getSheelatDatasCount());
        assertEquals(-1, db.getOneData("extra"));
        assertTrue(db.getOneData("شيلة الفجر") > 0);
    }

    @Test
    public void failedServerOrCutCatalogueToastsWhenEmptyElseOpensTheList() {
        // A cut body with an empty table shows the connection toast, starts nothing and leaves the
        // progress dialog closed.
        main.my_url = base + "/cut";
        refresh();
        assertEquals("تأكد من اتصال الأنترنت", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // HttpServer answers 404 for a path with no context, so ServiceHandler.makeServiceCall
        // returns null and the same toast is shown a second time.
        main.my_url = base + "/missing";
        refresh();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("تأكد من اتصال الأنترنت", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // Once the table has any row, the same failed fetch still opens the list from it.
        addRow("x", "s", "new");
        refresh();
        assertEquals(ListNabilMonshed.class.getName(), started());
    }

    @Test
    public void offlineOpensTheCachedListOrAsksForAConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectionDetector report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        refresh();
        assertEquals("تأكد من اتصال الانترنت لأول مرة فقط", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // Offline with a cached row, the list opens instead of the toast.
        addRow("x", "s", "new");
        refresh();
        assertEquals(ListNabilMonshed.class.getName(), started());
    }

    @Test
    public void singersAreListedOnceSortedAndOpenTheirSongs() {
        refresh();
        ListNabilMonshed singers = Robolectric.buildActivity(ListNabilMonshed.class).setup().get();
        ListView list = singers.findViewById(R.id.listviewO);
        // Five songs yield three singers, each listed once and sorted.
        assertArrayEquals(new String[]{"سالم", "فهد", "ناصر"}, rows(list, R.id.songSingerMonshedText));

        // Row 1 holds the second singer, which is passed on as KEYLIST.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(singers).getNextStartedActivity();
        assertEquals(ListNabil.class.getName(), open.getComponent().getClassName());
        assertEquals("فهد", open.getStringExtra("KEYLIST"));

        // The button labelled with R.string.new_shilat passes the tag "new" in KEYLIST in place of
        // a singer.
        clickText(list.getRootView(), singers.getString(R.string.new_shilat));
        assertEquals("new", shadowOf(singers).getNextStartedActivity().getStringExtra("KEYLIST"));
    }

    @Test
    public void songsOfASingerOrTagOpenTheirDownload() {
        refresh();
        Intent bySinger = new Intent(main, ListNabil.class).putExtra("KEYLIST", "سالم");
        ListNabil songs = Robolectric.buildActivity(ListNabil.class, bySinger).setup().get();
        ListView list = songs.findViewById(R.id.listviewO);
        // The action bar title puts the fixed prefix before the KEYLIST value.
        assertEquals("شيلات سالم", songs.getSupportActionBar().getTitle());
        assertArrayEquals(new String[]{"شيلة الفجر", "شيلة المطر"}, rows(list, R.id.songname));
        assertArrayEquals(new String[]{"سالم", "سالم"}, rows(list, R.id.songSinger));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(songs).getNextStartedActivity();
        assertEquals(Download.class.getName(), open.getComponent().getClassName());
        // KEYDATA carries the row id that getOneData finds for the clicked name.
        assertEquals(db.getOneData("شيلة المطر"), open.getIntExtra("KEYDATA", 0));

        // A tag value in KEYLIST filters by tag instead of by singer.
        Intent byTag = new Intent(main, ListNabil.class).putExtra("KEYLIST", "new");
        ListView tagged = Robolectric.buildActivity(ListNabil.class, byTag).setup().get().findViewById(R.id.listviewO);
        assertArrayEquals(new String[]{"شيلة الفجر", "شيلة الصحراء", "شيلة القمر"}, rows(tagged, R.id.songname));
    }

    @Test
    public void databaseRules() {
        // An empty table counts 0, and an unknown name gives -1.
        assertEquals(0, db.getSheelatDatasCount());
        assertEquals(-1, db.getOneData("none"));
        addRow("b", "Zaid", "new");
        addRow("a", "Ali", "most");
        addRow("c", "Zaid", "amaze");
        assertEquals(3, db.getSheelatDatasCount());
        // Ids follow insertion order from 1, so "a", added second, has id 2.
        assertEquals(2, db.getOneData("a"));
        List<SheelatData> singers = db.getSheelatSinger();
        // Two rows share Zaid, so getSheelatSinger gives one row per singer, sorted ascending.
        assertEquals(2, singers.size());
        assertEquals("Ali", singers.get(0).getSinger());
        assertEquals("Zaid", singers.get(1).getSinger());
        // Once the table is cleared, names that existed are unknown again.
        db.deletAllData();
        assertEquals(0, db.getSheelatDatasCount());
        assertEquals(-1, db.getOneData("a"));
    }
}
