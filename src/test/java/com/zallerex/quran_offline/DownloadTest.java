/*
 * Robolectric tests for the Download screen and the ListD list of saved files. Setup adds two
 * rows, so the second gets id 2, and opens Download with KEYDATA 2. ShadowDownloadManager records
 * each enqueued request. The tests set its status and sizes by hand, then run the main looper past
 * the 500 ms poll of DownloadProgressView. Permission tests grant through the shadow application
 * and call onRequestPermissionsResult themselves, since no dialog answers here.
 */
package com.zallerex.quran_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    Download download;
    DownloadManager manager;
    ActionProcessButton button;

    @Before
    public void openDownload() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // This row exists only so the next one gets id 2.
        db.addSheelatData(new SheelatData("x", "y", "https://data.example/x.mp3", "new"));
        db.addSheelatData(new SheelatData("شيلة الفجر", "سالم", "https://data.example/shilat/2.mp3", "new"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Download.class).putExtra("KEYDATA", 2);
        download = Robolectric.buildActivity(Download.class, intent).setup().get();
        manager = (DownloadManager) download.getSystemService(Context.DOWNLOAD_SERVICE);
        button = download.findViewById(R.id.btnDownload);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** The request last enqueued. */
    ShadowDownloadManager.ShadowRequest request() {
        // A query with no filter lists every download; the loop keeps the id of the last row, the
        // newest enqueued here.
        Cursor all = manager.query(new DownloadManager.Query());
        long id = 0;
        while (all.moveToNext()) {
            id = all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        // The manager's shadow gives back the Request for that id; a second shadowOf exposes its
        // uri, destination and settable status and sizes.
        return shadowOf(shadowOf(manager).getRequest(id));
    }

    @Test
    public void pressingDownloadEnqueuesTheRowIntoShilatNew() {
        // The screen shows the name and singer of row 2.
        assertEquals("شيلة الفجر", ((TextView) download.findViewById(R.id.textNameOfShela)).getText());
        assertEquals("سالم", ((TextView) download.findViewById(R.id.textNameOfSinger)).getText());
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();

        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse("https://data.example/shilat/2.mp3"), request().getUri());
        // The file goes into the ShilatNew folder, named after the row's name with .mp3 added.
        assertTrue(request().getDestination().getPath().endsWith("/ShilatNew/شيلة الفجر.mp3"));
        // While a download runs, the button sits at 50 and ignores clicks.
        assertEquals(50, button.getProgress());
        assertFalse(button.isClickable());
    }

    @Test
    public void progressThenSuccessCompletesTheButton() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
        // A running download at 300 of 1000 bytes shows 300 on a bar of max 1000 after one 500 ms
        // poll.
        request().setStatus(DownloadManager.STATUS_RUNNING);
        request().setTotalSize(1000);
        request().setBytesSoFar(300);
        idleFor(500);
        ProgressBar progress = download.findViewById(R.id.downloadProgressView);
        assertEquals(300, progress.getProgress());
        assertEquals(1000, progress.getMax());
        assertEquals(View.GONE, download.findViewById(R.id.textCompliteDownload).getVisibility());

        // On success the button completes at 100 and the done text appears.
        request().setStatus(DownloadManager.STATUS_SUCCESSFUL);
        idleFor(500);
        assertEquals(100, button.getProgress());
        assertEquals(View.VISIBLE, download.findViewById(R.id.textCompliteDownload).getVisibility());
    }

    @Test
    public void failureOrRemovalFreesTheButton() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
        // A failure sets the button to -1 and makes it clickable again.
        request().setStatus(DownloadManager.STATUS_FAILED);
        idleFor(500);
        assertEquals(-1, button.getProgress());
        assertTrue(button.isClickable());

        // A second click enqueues a new request and returns the button to 50.
        button.performClick();
        assertEquals(50, button.getProgress());
        // Once removed, the poll finds no row for the id and reports a cancel, which frees the
        // button the same way a failure does.
        manager.remove(request().getId());
        idleFor(500);
        assertEquals(-1, button.getProgress());
        assertTrue(button.isClickable());
        assertEquals(View.GONE, download.findViewById(R.id.textCompliteDownload).getVisibility());
    }

    @Test
    public void withoutPermissionItAsksAndStartsOnlyOnceGranted() {
        // Without write permission the click asks with request code 0 and enqueues nothing.
        button.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(download).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(0, shadowOf(manager).getRequestCount());

        // A denied answer still enqueues nothing.
        download.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, shadowOf(manager).getRequestCount());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A granted answer starts the download that was asked for.
        download.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    /**
     * Creates two empty files in ShilatNew; mkdirs and createNewFile leave any existing folder or
     * file as it is.
     */
    static File[] downloaded() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "ShilatNew");
        folder.mkdirs();
        File[] files = {new File(folder, "a.mp3"), new File(folder, "b.mp3")};
        for (File file : files) {
            file.createNewFile();
        }
        return files;
    }

    /**
     * The list starts hidden, and after 1000 ms of looper time it is shown and its progress bar is
     * gone.
     */
    static ListView listed(ListD list) {
        ListView view = list.findViewById(R.id.list_download);
        assertEquals(View.GONE, view.getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.progressBar2).getVisibility());
        return view;
    }

    @Test
    public void downloadsAreListedAndHandedToAnOutsidePlayer() throws Exception {
        downloaded();
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every player source reports 5000 ms, so play_sound can start a track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CatalogueTest.clickText(main.getWindow().getDecorView(), main.getString(R.string.list_d));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ListD.class.getName(), open.getComponent().getClassName());
        // Starting a track first lets the test check that opening a saved file stops the in-app
        // player.
        main.play_sound(0);

        ListD list = Robolectric.buildActivity(ListD.class, open).setup().get();
        ListView view = listed(list);
        assertEquals(2, view.getAdapter().getCount());
        // The names go into a set because the order of the folder listing is not fixed.
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) view.getChildAt(i).findViewById(R.id.text_name_d)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("a.mp3", "b.mp3")), names);

        // Clicking a row hands its file to any app that plays audio, as a file URI whose last
        // segment is the shown name.
        view.performItemClick(view.getChildAt(0), 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("file", play.getData().getScheme());
        assertEquals(((TextView) view.getChildAt(0).findViewById(R.id.text_name_d)).getText(), play.getData().getLastPathSegment());
        assertFalse(MainActivity.mp.isPlaying());
        assertFalse(main.getBooleanFromSP("playing"));
    }

    @Test
    public void aShilatNewThatIsNoFolderListsNothing() throws Exception {
        // Both arrays are static and could keep names from an earlier list, so they are cleared
        // first.
        ListD.FilePathStrings = null;
        ListD.FileNameStrings = null;
        // A plain file named ShilatNew stands where the folder would be; assertTrue confirms it
        // was newly made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ShilatNew").createNewFile());
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(0, listed(Robolectric.buildActivity(ListD.class).setup().get()).getAdapter().getCount());
    }

    @Test
    public void withoutReadPermissionTheListAsksThenLists() throws Exception {
        downloaded();
        // Without read permission the list asks with request code 0.
        ListD list = Robolectric.buildActivity(ListD.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        idleFor(1000);
        // Until permission is granted, no adapter is ever set, even after the delay.
        assertNull(((ListView) list.findViewById(R.id.list_download)).getAdapter());

        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        list.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting and answering the request lists both files.
        assertEquals(2, listed(list).getAdapter().getCount());
    }
}
