package tv.wizzard.podcastapp.Views;

import android.app.Activity;
import android.os.Bundle;

/** Started with the id of the episode to show as the long extra list_element_id. */
public class VideoFullscreenActivity extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // After a configuration change the fragment manager restores the fragment itself
      if (savedInstanceState == null) {
         VideoFullscreenFragment fragment = VideoFullscreenFragment.newInstance(
             getIntent().getLongExtra("tv.wizzard.podcastapp.list_element_id", 0));
         if (fragment == null) {
            finish();
            return;
         }
         getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
      }
   }
}
