/*
 * Shows one episode, read by id from the fragment arguments, and drives its playback through a
 * bound MediaPlayerService that renders onto the layout's surface. The surface holder reaches the
 * service only once both the service connection and the surface exist, whichever comes second.
 * While the fragment is resumed, a ticker posted on the surface view refreshes the play button
 * every second: its icon from the playing state, its max from the duration and its ring, through
 * an animator, from the position. Subclasses supply the layout, which must contain surfaceView and
 * playButton.
 */
package tv.wizzard.podcastapp.Views;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import tv.wizzard.podcastapp.DB.Item;
import tv.wizzard.podcastapp.DB.ItemStore;
import tv.wizzard.podcastapp.R;
import tv.wizzard.podcastapp.Services.MediaPlayerService;
import tv.wizzard.podcastapp.Widgets.PlayButton;

/**
 * One episode's video, played by the bound MediaPlayerService on the layout's surfaceView.
 */
public abstract class VideoItemDetailFragment extends Fragment {

   protected Item mItem;
   /**
    * The play button and all playback queries use this item; it starts out as the shown item.
    */
   protected Item mPlaybackItem;
   protected MediaPlayerService mMediaPlayerService;

   /** When true the window hides the status bar. */
   protected boolean mFullscreenTransition;
   /** While true the progress is the play button's, which a dragged seek bar sets. */
   protected boolean mScrubbing;

   protected SurfaceView mSurfaceView;
   protected PlayButton mPlayButton;
   /** Moves the play button's progress ring; null leaves the ring as it is. */
   protected ObjectAnimator mPlayButtonAnimator;

   private boolean mSurfaceReady;

   /**
    * Reposts itself every 1000 ms; it is posted in onResume and removed in onPause, so it runs
    * only while the fragment is resumed.
    */
   private final Runnable mTicker = new Runnable() {
      @Override
      public void run() {
         updateDynamicWidgets();
         mSurfaceView.postDelayed(this, 1000);
      }
   };

   private final ServiceConnection mConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder) {
         mMediaPlayerService = ((MediaPlayerService.LocalBinder) binder).getService();
         // The surface may already exist, so the display is attached now if it does.
         attachDisplay();
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
         mMediaPlayerService = null;
      }
   };

   protected abstract int getLayoutResId();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      ItemStore itemStore = new ItemStore(getActivity());
      // The store is opened only for this read and closed right after it.
      mItem = itemStore.getItem(getArguments().getLong("tv.wizzard.podcastapp.list_element_id"));
      itemStore.close();
      mPlaybackItem = mItem;

      // BIND_AUTO_CREATE creates the service if needed; onDestroy unbinds it.
      getActivity().bindService(new Intent(getActivity(), MediaPlayerService.class), mConnection,
          Context.BIND_AUTO_CREATE);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      getActivity().unbindService(mConnection);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View mainView = inflater.inflate(getLayoutResId(), container, false);

      if (mFullscreenTransition) {
         getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }

      mSurfaceView = mainView.findViewById(R.id.surfaceView);
      mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
         @Override
         public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceReady = true;
            attachDisplay();
         }

         @Override
         public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
         }

         @Override
         public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceReady = false;
            if (mMediaPlayerService != null) {
               // Detaching keeps the player from holding the holder of a surface that no longer
               // exists.
               mMediaPlayerService.setDisplay(null);
            }
         }
      });

      mPlayButton = mainView.findViewById(R.id.playButton);
      mPlayButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (mMediaPlayerService != null) {
               mMediaPlayerService.playPause(mPlaybackItem);
               // Refreshes at once instead of waiting up to a second for the next tick.
               updateDynamicWidgets();
            }
         }
      });
      // Animates PlayButton.setProgress; the 1000 ms duration matches the tick, so the ring moves
      // steadily from one position to the next.
      mPlayButtonAnimator = ObjectAnimator.ofInt(mPlayButton, "progress", 0).setDuration(1000);

      return mainView;
   }

   @Override
   public void onResume() {
      super.onResume();
      mSurfaceView.post(mTicker);
   }

   @Override
   public void onPause() {
      super.onPause();
      mSurfaceView.removeCallbacks(mTicker);
   }

   private void attachDisplay() {
      // Called from both the connection callback and the surface callback, and only the second of
      // the two gets past this check.
      if ((mMediaPlayerService != null) && mSurfaceReady) {
         mMediaPlayerService.setDisplay(mSurfaceView.getHolder());
      }
   }

   // Playback state of mPlaybackItem, in seconds
   // ===========================================

   private boolean isLoaded() {
      // False while the item is still preparing or another item is loaded; the getters below then
      // report 0.
      return (mMediaPlayerService != null) && mMediaPlayerService.isPlayingOrPaused(mPlaybackItem);
   }

   protected boolean isPlaying() {
      return (mMediaPlayerService != null) && mMediaPlayerService.isPlaying(mPlaybackItem);
   }

   protected int getCurrentProgress() {
      if (mScrubbing) {
         // While the user drags, the button holds the dragged value, so the player's position must
         // not overwrite it.
         return mPlayButton.getProgress();
      }
      return isLoaded() ? mMediaPlayerService.getPosition() : 0;
   }

   protected int getCurrentDuration() {
      return isLoaded() ? mMediaPlayerService.getDuration() : 0;
   }

   /** Runs about once a second while resumed. */
   protected void updateDynamicWidgets() {
      mPlayButton.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause :
          android.R.drawable.ic_media_play);
      // A duration of 0 hides the ring, because PlayButton draws it only when max is above 0.
      mPlayButton.setMax(getCurrentDuration());

      if (mPlayButtonAnimator != null) {
         // With a single value the animator runs from the button's current progress to this one,
         // for example from 29 to 30 seconds over one second.
         mPlayButtonAnimator.setIntValues(getCurrentProgress());
         mPlayButtonAnimator.start();
      }
   }
}
