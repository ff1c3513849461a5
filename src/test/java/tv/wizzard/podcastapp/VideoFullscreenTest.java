/*
 * Runs the fullscreen video screen in Robolectric against a real ItemStore database and a single
 * MediaPlayerService instance that bindService hands to the screen, so a test can drive the UI and
 * check the service, or the other way round. Each test stores two 120 second items with ids 1 and
 * 2, whose URLs the MediaPlayer shadow knows. Time moves only when a test idles the main looper,
 * which runs the screen's once-a-second ticker and the player's completion.
 */
package tv.wizzard.podcastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.wizzard.podcastapp.DB.Item;
import tv.wizzard.podcastapp.DB.ItemStore;
import tv.wizzard.podcastapp.Services.MediaPlayerService;
import tv.wizzard.podcastapp.Views.VideoFullscreenActivity;

/** The fullscreen screen as Android starts it, with the service bound as Android binds it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "tv.wizzard.podcastapp")
public class VideoFullscreenTest {

   private final Application mApp = RuntimeEnvironment.getApplication();
   /**
    * Field initializers run in order, so both rows exist before the service is set up and before
    * any test starts the screen.
    */
   private final Item mFirst = addItem(1);
   private final Item mSecond = addItem(2);
   private final MediaPlayerService mService = Robolectric.setupService(MediaPlayerService.class);

   /** Stores a 2 minute item as the feed sync would, and tells the MediaPlayer shadow its media. */
   private Item addItem(long id) {
      String url = "http://localhost/" + id + ".mp4";
      // A duration of 120000 ms, the two minutes the tests wait through, and a preparation delay
      // of 0 ms.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
          new ShadowMediaPlayer.MediaInfo(120000, 0));
      ItemStore itemStore = new ItemStore(mApp);
      itemStore.getWritableDatabase().execSQL("INSERT INTO items VALUES (?, ?)",
          new Object[] { id, url });
      itemStore.close();
      return new Item(id, url);
   }

   private static void idleFor(int seconds) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
   }

   private Activity start(long itemId) {
      // Makes bindService deliver this test's own mService binder, so the screen and the
      // assertions share one player.
      shadowOf(mApp).setComponentNameAndServiceForBindService(
          new ComponentName(mApp, MediaPlayerService.class), mService.onBind(null));
      Intent intent = new Intent(mApp, VideoFullscreenActivity.class)
          .putExtra("tv.wizzard.podcastapp.list_element_id", itemId);
      Activity activity = Robolectric.buildActivity(VideoFullscreenActivity.class, intent).setup().get();
      // One second of looper time delivers the service connection and runs the first tick.
      idleFor(1);
      return activity;
   }

   private static String text(Activity activity, int id) {
      return ((TextView) activity.findViewById(id)).getText().toString();
   }

   @Test
   public void overlayShowsOnTapAndHidesFiveSecondsLaterWhilePlaying() {
      Activity activity = start(1);
      View overlay = activity.findViewById(R.id.video_overlay);
      assertEquals(View.GONE, overlay.getVisibility());

      // The overlay must stay up about five seconds after play starts: it is still visible at 4
      // seconds and gone by 6.
      activity.findViewById(R.id.surfaceView).performClick();
      assertEquals(View.VISIBLE, overlay.getVisibility());
      activity.findViewById(R.id.playButton).performClick();
      idleFor(4);
      assertEquals(View.VISIBLE, overlay.getVisibility());
      idleFor(2);
      assertEquals(View.GONE, overlay.getVisibility());
   }

   @Test
   public void playButtonTimesAndScrubbingFollowTheService() {
      Activity activity = start(1);
      activity.findViewById(R.id.playButton).performClick();
      idleFor(30);
      assertTrue(mService.isPlaying(mFirst));
      activity.findViewById(R.id.playButton).performClick();
      assertFalse(mService.isPlaying(mFirst));
      // Paused on a whole second, so the next tick shows exact times
      mService.seekTo(30);
      idleFor(1);
      SeekBar seekBar = activity.findViewById(R.id.fullscreenSeekBar);
      // Elapsed is 30 s and remaining is 120 - 30 = 90 s, shown as mm:ss; the bar counts whole
      // seconds, so its max is 120000 ms / 1000 = 120.
      assertEquals("00:30", text(activity, R.id.fullscreenElapsed));
      assertEquals("01:30", text(activity, R.id.fullscreenRemaining));
      assertEquals(120, seekBar.getMax());
      assertEquals(30, seekBar.getProgress());

      // Dragging shows the dragged time; letting go seeks
      SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
      listener.onStartTrackingTouch(seekBar);
      seekBar.setProgress(100);
      idleFor(1);
      // While dragging, the labels follow the bar and not the paused player: 100 s elapsed and 120
      // - 100 = 20 s remaining.
      assertEquals("01:40", text(activity, R.id.fullscreenElapsed));
      assertEquals("00:20", text(activity, R.id.fullscreenRemaining));
      listener.onStopTrackingTouch(seekBar);
      // idleFor(0) runs only what is already queued, so the seek lands without playback time
      // moving.
      idleFor(0);
      assertEquals(100, mService.getPosition());
   }

   @Test
   public void restoreLeavesTheScreen() {
      Activity activity = start(1);
      activity.findViewById(R.id.restoreButton).performClick();
      assertTrue(activity.isFinishing());
   }

   @Test
   public void playthroughStartsTheNextItemAndClosesTheScreenOnlyForAnother() {
      Activity activity = start(1);
      // A playthrough that names the item already on screen leaves the screen open.
      mApp.sendBroadcast(new Intent("tv.wizzard.podcastapp.PLAYTHROUGH")
          .putExtra("playthroughItemId", 1L),
          "com.genealogygems.android.genealogygemspodcast5.PRIVATE");
      idleFor(0);
      assertFalse(activity.isFinishing());

      activity.findViewById(R.id.playButton).performClick();
      // 121 seconds passes the first item's 120 s end, so the service moves on to id 2 and
      // broadcasts it, and the screen, still showing id 1, finishes.
      idleFor(121);
      assertTrue(mService.isPlaying(mSecond));
      assertTrue(activity.isFinishing());

      // The last item ends with no broadcast
      idleFor(121);
      assertFalse(mService.isPlaying(mSecond));
      List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
      // Two broadcasts: the one sent by hand above and the service's one for id 2.
      assertEquals(2, sent.size());
      assertEquals(2, sent.get(1).getLongExtra("playthroughItemId", 0));
   }

   @Test
   public void idZeroClosesTheScreen() {
      // No stored item has id 0, and the screen is expected to finish at once instead of showing.
      assertTrue(start(0).isFinishing());
   }
}
