/*
 * Shows a video item full screen, with an overlay of controls on top of the layout inherited from
 * VideoItemDetailFragment: the play button, a restore button, a seek bar, and elapsed and
 * remaining times. A tap on the video surface fades the overlay in and records mTouchTime. Each
 * updateDynamicWidgets pass fades the overlay out once playback runs and five seconds have passed,
 * and refreshes the times and the seek bar. Dragging the seek bar seeks the media service only on
 * release. A broadcast receiver, registered in onCreate and unregistered in onDestroy, closes the
 * screen when a playthrough notice names a different item.
 */
package tv.wizzard.podcastapp.Views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.wizzard.podcastapp.LibsynApp;
import tv.wizzard.podcastapp.R;
import tv.wizzard.podcastapp.Utils.FadeAnimator;

public class VideoFullscreenFragment extends VideoItemDetailFragment {

   private FadeAnimator mOverlayAnimator;

   private ImageButton mRestoreButton;

   /**
    * Wall-clock milliseconds of the last tap on the video, or of view creation;
    * updateDynamicWidgets hides the overlay once more than 5000 ms have passed while playing.
    */
   private long mTouchTime;

   private LinearLayout mVideoOverlay;

   private TextView mElapsed;
   private TextView mRemaining;
   private SeekBar mSeekBar;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      mFullscreenTransition = true;

      IntentFilter filter = new IntentFilter("tv.wizzard.podcastapp.PLAYTHROUGH");
      // Only senders holding the given permission can deliver this broadcast. Because the receiver
      // is registered on the app context, onDestroy must unregister it, or the context keeps a
      // reference to this fragment.
      LibsynApp.getContext().registerReceiver(mOnActionPlaythroughNotification,
          filter,
          "com.genealogygems.android.genealogygemspodcast5.PRIVATE",
          null);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      LibsynApp.getContext().unregisterReceiver(mOnActionPlaythroughNotification);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View mainView = super.onCreateView(inflater, container, savedInstanceState);

      mVideoOverlay = mainView.findViewById(R.id.video_overlay);

      // Start out with the controls faded out
      mOverlayAnimator = new FadeAnimator(getActivity(), mVideoOverlay);

      // Cancel base classs drawing for the play button progress
      mPlayButtonAnimator = null;
      mPlayButton.disableProgressDrawing();
      mPlayButton.setVisibility(View.VISIBLE);
      // The overlay starts hidden and only a tap on the surface brings it back.
      mOverlayAnimator.fadeOut();

      mSurfaceView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            mOverlayAnimator.fadeIn();
            mTouchTime = System.currentTimeMillis();
         }
      });

      mRestoreButton = mainView.findViewById(R.id.restoreButton);
      mRestoreButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // From Lollipop on, finishAfterTransition lets the activity play its exit transition
            // before closing; older versions just finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               getActivity().finishAfterTransition();
            } else {
               getActivity().finish();
            }
         }
      });

      mElapsed = mainView.findViewById(R.id.fullscreenElapsed);
      mRemaining = mainView.findViewById(R.id.fullscreenRemaining);
      mSeekBar = mainView.findViewById(R.id.fullscreenSeekBar);

      mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mPlayButton.setProgress(progress);

            updateDynamicWidgets();
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
            // Marks a drag in progress; the actual seek waits for the finger to lift.
            mScrubbing = true;
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            mScrubbing = false;

            // Seek only when the service is bound and has this item playing or paused.
            if ((mMediaPlayerService != null) &&
                mMediaPlayerService.isPlayingOrPaused(mPlaybackItem)) {
               mMediaPlayerService.seekTo(mSeekBar.getProgress());
            }
         }
      });

      mTouchTime = System.currentTimeMillis();
      return mainView;
   }


   private BroadcastReceiver mOnActionPlaythroughNotification = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         // A missing extra reads as 0. Any id other than this fragment's item closes the screen,
         // so the view closes when playthrough moves to another item.
         long playthroughItemId = intent.getLongExtra("playthroughItemId", 0);

         if (mItem.getItemId() != playthroughItemId) {
            // Finish the fullscreen
            // =====================
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               getActivity().finishAfterTransition();
            } else {
               getActivity().finish();
            }
         }
      }
   };


   /**
    * Returns null when listElementId is 0, so callers must check the result; otherwise the id goes
    * into the fragment's arguments Bundle.
    */
   public static VideoFullscreenFragment newInstance(long listElementId) {

      // Setup the arguments
      Bundle arguments = new Bundle();

      // Put the serialized object in the bundle for later instantiation
      arguments.putSerializable("tv.wizzard.podcastapp.list_element_id", listElementId);

      // Make sure we have a valid object
      if (listElementId == 0) {
         return null;
      }

      // Create the new Fragment with the provided arguments
      VideoFullscreenFragment instance = new VideoFullscreenFragment();
      instance.setArguments(arguments);

      // Return the new instance
      return instance;
   }

   @Override
   protected void updateDynamicWidgets() {
      super.updateDynamicWidgets();

      // Update video controls
      // =====================
      if (isPlaying() &&
          (System.currentTimeMillis() - mTouchTime) > 5000) {
         mOverlayAnimator.fadeOut();
      }

      // Update duration/progress
      // ==========================
      int progress = getCurrentProgress();
      int duration = getCurrentDuration();

      // Clamped at zero so a progress past the reported duration never shows negative time; e.g.
      // duration 300 and progress 120 give 180, which formatElapsedTime renders as 03:00.
      int remaining = (duration - progress);
      if (remaining < 0) {
         remaining = 0;
      }

      // Update widget display
      // ======================
      if (mElapsed != null) {
         mElapsed.setText(DateUtils.formatElapsedTime(progress));
      }

      if (mRemaining != null) {
         mRemaining.setText(DateUtils.formatElapsedTime(remaining));
      }

      if (mSeekBar != null) {
         // Max is set before progress because SeekBar clamps progress to the current max, and an
         // old, smaller max would cut the new value.
         mSeekBar.setMax(duration);
         mSeekBar.setProgress(progress);
      }
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.fragment_fullscreen_video;
   }
}
