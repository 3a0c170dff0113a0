/*
 * Robolectric tests for MainActivity's bundled player: 48 raw tracks in a RecyclerView, play and
 * pause, next and previous, repeat and random, the seek bar and time text, the share menu and the
 * lifecycle. Every MediaPlayer source reports 5000 ms and prepares at once, so a track ends after
 * idling the looper 5000 ms. The shadows expose the playing source as a raw resource id and each
 * button icon by the drawable resource it came from. The "playing" flag is read back through
 * getBooleanFromSP.
 */
package com.zallerex.quran_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() {
        // mp is static and outlives activities, so it is cleared before each launch.
        MainActivity.mp = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs anything the activity posted while starting up.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    int icon(int id) {
        // Names the drawable resource the icon was last set from, such as ic_media_pause.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int playing() {
        // The raw resource of the current track, such as R.raw.a2 for the second row.
        return shadowOf(MainActivity.mp).getSourceResId();
    }

    boolean flag() {
        return activity.getBooleanFromSP("playing");
    }

    @Test
    public void startsWithActionBarAnd48Tracks() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(48, list.getAdapter().getItemCount());
        // Row texts end with a space, and the assertions keep it.
        assertEquals("شيلة لبى جماله ", ((TextView) list.getChildAt(0).findViewById(R.id.name_sound)).getText());
        assertEquals("شيلة ماهي بحاله ", ((TextView) list.getChildAt(1).findViewById(R.id.name_sound)).getText());
    }

    @Test
    public void tappingARowPlaysIt() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View row = list.getChildAt(1);
        // Touches the centre of row 1; a down and an up 50 ms apart make a single tap for
        // RecyclerItemClickListener.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(R.raw.a2, playing());
        assertTrue(MainActivity.mp.isPlaying());
        assertEquals("التشغيل الان : شيلة ماهي بحاله ", text(R.id.name_sound_play_now));
        assertEquals(5000, ((SeekBar) activity.findViewById(R.id.seekBar)).getMax());
        // 5000 ms shows as minutes and seconds, "0:05".
        assertEquals("0:05", text(R.id.text_time_total));
        assertEquals(android.R.drawable.ic_media_pause, icon(R.id.btn_play));
        assertTrue(flag());
    }

    @Test
    public void playButtonStartsPausesAndResumes() {
        // With nothing loaded, play starts the first track, a1.
        click(R.id.btn_play);
        assertEquals(R.raw.a1, playing());
        assertTrue(MainActivity.mp.isPlaying());

        click(R.id.btn_play);
        assertFalse(MainActivity.mp.isPlaying());
        assertFalse(flag());
        assertEquals(android.R.drawable.ic_media_play, icon(R.id.btn_play));

        click(R.id.btn_play);
        assertTrue(MainActivity.mp.isPlaying());
        assertTrue(flag());
        assertEquals(android.R.drawable.ic_media_pause, icon(R.id.btn_play));

        click(R.id.btn_play);
        // Keeps the paused player so the test can check that moving to the next track releases it.
        MediaPlayer paused = MainActivity.mp;
        click(R.id.play_next);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() {
        activity.play_sound(0);
        // Previous at index 0 shows a toast and keeps a1.
        click(R.id.play_pervios);
        assertEquals("أول شيلة", ShadowToast.getTextOfLatestToast());
        assertEquals(R.raw.a1, playing());
        click(R.id.play_next);
        assertEquals(R.raw.a2, playing());

        activity.play_sound(47);
        // Index 47 is a48, the last track, so next shows a toast and keeps it.
        click(R.id.play_next);
        assertEquals("آخر شيلة", ShadowToast.getTextOfLatestToast());
        assertEquals(R.raw.a48, playing());
        click(R.id.play_pervios);
        assertEquals(R.raw.a47, playing());
    }

    @Test
    public void repeatAndRandomAreNeverBothOn() {
        // Repeat turns on and shows the lit icon.
        click(R.id.btn_repeat);
        assertTrue(activity.isRepeat);
        assertEquals(R.drawable.repeat, icon(R.id.btn_repeat));

        // Turning random on turns repeat off and dims its icon.
        click(R.id.btn_random);
        assertTrue(activity.isRandom);
        assertFalse(activity.isRepeat);
        assertEquals(R.drawable.random, icon(R.id.btn_random));
        assertEquals(R.drawable.repeat_dis, icon(R.id.btn_repeat));

        // Repeat then turns random off, and a second press turns repeat off too.
        click(R.id.btn_repeat);
        assertFalse(activity.isRandom);
        assertEquals(R.drawable.random_dis, icon(R.id.btn_random));

        click(R.id.btn_repeat);
        assertFalse(activity.isRepeat);
        assertEquals(R.drawable.repeat_dis, icon(R.id.btn_repeat));
    }

    @Test
    public void completionRepeatsShufflesAdvancesOrResets() {
        // Index 3 is a4; when it ends with no mode set, playback moves on to a5.
        activity.play_sound(3);
        idleFor(5000);
        assertEquals(R.raw.a5, playing());

        // With repeat on, the end of a5 loads a5 again in a new player.
        click(R.id.btn_repeat);
        MediaPlayer before = MainActivity.mp;
        idleFor(5000);
        assertNotSame(before, MainActivity.mp);
        assertEquals(R.raw.a5, playing());

        // With random on, the end of a track loads a new player that is playing.
        click(R.id.btn_random);
        before = MainActivity.mp;
        idleFor(5000);
        assertNotSame(before, MainActivity.mp);
        assertTrue(MainActivity.mp.isPlaying());

        click(R.id.btn_random);
        // With no mode set, the end of the last track resets the times, name, icon and flag but
        // keeps a48 as the source.
        activity.play_sound(47);
        idleFor(5000);
        assertEquals(R.raw.a48, playing());
        assertEquals("0:00", text(R.id.text_time_current));
        assertEquals("0:00", text(R.id.text_time_total));
        assertEquals("  ", text(R.id.name_sound_play_now));
        assertEquals(android.R.drawable.ic_media_play, icon(R.id.btn_play));
        assertFalse(flag());
    }

    @Test
    public void seekBarSeeksThePlayerOrSnapsBack() {
        SeekBar bar = activity.findViewById(R.id.seekBar);
        // With no track loaded, a step right snaps the bar back to 0.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(0, bar.getProgress());

        activity.play_sound(0);
        MainActivity.mp.pause();
        // With max 5000 the key step is 5000 / 20 = 250, so five steps seek to 1250 ms, shown as
        // "0:01".
        for (int i = 0; i < 5; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        idle();
        assertEquals(1250, MainActivity.mp.getCurrentPosition());
        assertEquals("0:01", text(R.id.text_time_current));
    }

    @Test
    public void progressUpdatesEverySecondInMinutesAndSeconds() {
        activity.play_sound(0);
        // The progress updates every second, so 2000 ms in, the bar reads 2000.
        idleFor(2000);
        assertEquals(2000, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        assertEquals("0:02", text(R.id.text_time_current));
        // 65000 ms is 65 s, which is 1 minute and 5 seconds.
        assertEquals("1:05", activity.changeTime(65000));
        // 610000 ms is 610 s, which is 10 minutes and 10 seconds.
        assertEquals("10:10", activity.changeTime(610000));
    }

    @Test
    public void shareSendsTextThroughAChooser() {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share_app));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text ACTION_SEND, carried in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backKeepsPlayingAndDestroyReleases() {
        activity.play_sound(0);
        // Back moves the task behind others instead of finishing it, so the track keeps playing.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(MainActivity.mp.isPlaying());

        MediaPlayer player = MainActivity.mp;
        // Destroying the activity releases the player and clears the flag.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(flag());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekBar bar = activity.findViewById(R.id.seekBar);
        // A fresh activity after that has no track, so the bar snaps back to 0.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(0, bar.getProgress());
    }
}
