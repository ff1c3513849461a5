/*
 * Keeps the application context in a static field at startup, so code that has no Context of its
 * own can reach one.
 */
package tv.wizzard.podcastapp;

import android.app.Application;
import android.content.Context;

public class LibsynApp extends Application {

   private static Context mContext;

   @Override
   public void onCreate() {
      super.onCreate();
      mContext = getApplicationContext();
   }

   public static Context getContext() {
      return mContext;
   }
}
