package tv.wizzard.podcastapp.Utils;

import android.content.Context;
import android.view.View;

/**
 * Fades a view in or out. Each call does nothing when the view already is, or is becoming, so.
 */
public class FadeAnimator {

   private final View mView;
   private final int mDuration;
   private boolean mShown;

   public FadeAnimator(Context context, View view) {
      mView = view;
      mDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
      mShown = (view.getVisibility() == View.VISIBLE);
   }

   public void fadeIn() {
      if (!mShown) {
         mShown = true;
         mView.setVisibility(View.VISIBLE);
         // A null end action drops the one of a fadeOut that has not started yet
         mView.animate().alpha(1).setDuration(mDuration).withEndAction(null);
      }
   }

   public void fadeOut() {
      if (mShown) {
         mShown = false;
         mView.animate().alpha(0).setDuration(mDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
               mView.setVisibility(View.GONE);
            }
         });
      }
   }
}
