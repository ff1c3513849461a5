/*
 * Owns at most one MediaPlayer and is bound in-process through LocalBinder, so fragments call its
 * methods directly. play releases any old player, builds a new one for the item with the
 * remembered display and prepares it asynchronously; onPrepared then marks it ready and starts it.
 * mItem and mPrepared are set and cleared together, and isPlayingOrPaused checks them before the
 * item's state is asked of the player. When playback completes, onCompletion looks up the next
 * higher id in the store, plays that item and broadcasts its id under a permission.
 */
package tv.wizzard.podcastapp.Services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.wizzard.podcastapp.DB.Item;
import tv.wizzard.podcastapp.DB.ItemStore;

/**
 * Plays one item's media at a time. When an item plays to its end the next item of the store
 * starts, and a PLAYTHROUGH broadcast names it.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener {

   public class LocalBinder extends Binder {
      public MediaPlayerService getService() {
         return MediaPlayerService.this;
      }
   }

   /**
    * Clients in the same process cast the binder to LocalBinder and call the service without any
    * IPC.
    */
   private final IBinder mBinder = new LocalBinder();

   private ItemStore mItemStore;
   private MediaPlayer mMediaPlayer;
   private Item mItem;
   /**
    * True only between onPrepared and the next release, so it also guards mItem from being read
    * while it is null.
    */
   private boolean mPrepared;
   /**
    * Remembered so that each player built in play gets the current surface, even when it was set
    * before any item was loaded.
    */
   private SurfaceHolder mDisplay;

   @Override
   public void onCreate() {
      super.onCreate();
      mItemStore = new ItemStore(this);
   }

   @Override
   public IBinder onBind(Intent intent) {
      return mBinder;
   }

   @Override
   public void onDestroy() {
      release();
      mItemStore.close();
      super.onDestroy();
   }

   /** Plays or pauses the item when it is loaded, else loads it in place of the current one. */
   public void playPause(Item item) {
      // Not loaded covers another item and also this item while it is still preparing, so a second
      // tap during preparation starts it over.
      if (!isPlayingOrPaused(item)) {
         play(item);
      } else if (mMediaPlayer.isPlaying()) {
         mMediaPlayer.pause();
      } else {
         mMediaPlayer.start();
      }
   }

   private void play(Item item) {
      // Releasing first keeps a single player alive and clears the old item's state.
      release();
      mItem = item;
      mMediaPlayer = new MediaPlayer();
      mMediaPlayer.setOnPreparedListener(this);
      mMediaPlayer.setOnCompletionListener(this);
      mMediaPlayer.setDisplay(mDisplay);
      try {
         mMediaPlayer.setDataSource(item.getMediaUrl());
         // Returns at once; onPrepared starts playback once the player is ready.
         mMediaPlayer.prepareAsync();
      } catch (IOException e) {
         Log.e("MediaPlayerService", "Can't play " + item.getMediaUrl(), e);
         // On failure the state goes back to nothing loaded.
         release();
      }
   }

   private void release() {
      if (mMediaPlayer != null) {
         mMediaPlayer.release();
         mMediaPlayer = null;
      }
      mItem = null;
      mPrepared = false;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      mPrepared = true;
      mp.start();
   }

   @Override
   public void onCompletion(MediaPlayer mp) {
      // The next item is the lowest greater id, so item 1 ending starts item 2; after the last id
      // nothing plays and no broadcast goes out.
      Item next = mItemStore.getItemAfter(mItem.getItemId());
      if (next != null) {
         play(next);
         Intent intent = new Intent("tv.wizzard.podcastapp.PLAYTHROUGH");
         intent.putExtra("playthroughItemId", next.getItemId());
         // Only receivers that hold this permission get the broadcast.
         sendBroadcast(intent, "com.genealogygems.android.genealogygemspodcast5.PRIVATE");
      }
   }

   public boolean isPlaying(Item item) {
      return isPlayingOrPaused(item) && mMediaPlayer.isPlaying();
   }

   /** True when this item is loaded and ready, playing or not. */
   public boolean isPlayingOrPaused(Item item) {
      // mPrepared is tested first, so mItem is never dereferenced while nothing is loaded.
      return mPrepared && (mItem.getItemId() == item.getItemId());
   }

   /** Of the loaded item, in whole seconds. */
   public int getPosition() {
      // Milliseconds are truncated to whole seconds, so 30999 ms reads as 30.
      return mMediaPlayer.getCurrentPosition() / 1000;
   }

   public int getDuration() {
      return mMediaPlayer.getDuration() / 1000;
   }

   public void seekTo(int seconds) {
      // Seconds are converted back to the milliseconds the player expects, so 30 becomes 30000.
      mMediaPlayer.seekTo(seconds * 1000);
   }

   public void setDisplay(SurfaceHolder display) {
      mDisplay = display;
      // The display can be set before any player exists; a null display detaches the current
      // player from its surface.
      if (mMediaPlayer != null) {
         mMediaPlayer.setDisplay(display);
      }
   }
}
