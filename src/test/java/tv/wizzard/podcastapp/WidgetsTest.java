/*
 * Checks three widgets against a plain Robolectric activity: how AspectLinearLayout measures,
 * LibsynImageView's placeholder, and how WorkingDialogFragment starts and stops by tag. Each check
 * goes through the public calls and the shadows' records of drawables and dialogs.
 */
package tv.wizzard.podcastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.wizzard.podcastapp.Widgets.AspectLinearLayout;
import tv.wizzard.podcastapp.Widgets.LibsynImageView;
import tv.wizzard.podcastapp.Widgets.WorkingDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

   private final Activity mActivity = Robolectric.setupActivity(Activity.class);

   private static void assertMeasures(View view, int width, int height, int expectedWidth,
       int expectedHeight) {
      // AT_MOST specs offer the largest box, and the layout has to shrink one side to keep its
      // ratio.
      view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
      assertEquals(expectedWidth, view.getMeasuredWidth());
      assertEquals(expectedHeight, view.getMeasuredHeight());
   }

   @Test
   public void aspectLinearLayoutFitsTheLargestBoxOfItsRatio() {
      View video = LayoutInflater.from(mActivity).inflate(R.layout.fragment_fullscreen_video, null)
          .findViewById(R.id.surfaceView);
      View sixteenByNine = (View) video.getParent();
      // The surface's 16:9 parent: at 1600 by 1600 the width limits, 1600 * 9 / 16 = 900; at 1600
      // by 450 the height limits, 450 * 16 / 9 = 800.
      assertMeasures(sixteenByNine, 1600, 1600, 1600, 900);
      assertMeasures(sixteenByNine, 1600, 450, 800, 450);
      // With no layout attributes the expected ratio is 4:3, so 400 wide gives 400 * 3 / 4 = 300
      // high.
      assertMeasures(new AspectLinearLayout(mActivity), 400, 400, 400, 300);
   }

   @Test
   public void libsynImageViewShowsThePlaceholderForAnEmptyUrlAndWhileLoading() {
      LibsynImageView image = new LibsynImageView(mActivity);
      // An empty URL shows the placeholder resource right away.
      image.imageLoadUrl(mActivity, "", 0, 0, android.R.drawable.ic_media_play, 0);
      assertEquals(android.R.drawable.ic_media_play,
          shadowOf(image.getDrawable()).getCreatedFromResId());

      // With a URL the placeholder shows until the image arrives, which this test never waits for.
      image.imageLoadUrl(mActivity, "http://localhost/a.png", 9, 9, android.R.drawable.ic_media_pause, 0);
      assertEquals(android.R.drawable.ic_media_pause,
          shadowOf(image.getDrawable()).getCreatedFromResId());
   }

   @Test
   public void workingDialogIsOnePerTagAndStops() {
      Fragment target = new Fragment();
      mActivity.getFragmentManager().beginTransaction().add(target, "target").commitNow();
      // Stopping a tag that was never started reports false.
      assertFalse(WorkingDialogFragment.stopWorkingFragment(target, "work"));

      // Starting the same tag twice, with the looper run in between, still shows only one dialog.
      for (int i = 0; i < 2; i++) {
         WorkingDialogFragment.startWorkingFragment(target, "work");
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(1, ShadowDialog.getShownDialogs().size());
      Dialog dialog = ShadowDialog.getLatestDialog();
      assertFalse(shadowOf(dialog).isCancelable());

      assertTrue(WorkingDialogFragment.stopWorkingFragment(target, "work"));
      assertFalse(dialog.isShowing());

      WorkingDialogFragment.startCancellableWorkingFragment(target, "other");
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

      // A stop right after a start, before the looper runs, still returns true and leaves no
      // dialog showing.
      WorkingDialogFragment.startWorkingFragment(target, "soon");
      assertTrue(WorkingDialogFragment.stopWorkingFragment(target, "soon"));
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(ShadowDialog.getLatestDialog().isShowing());
   }
}
