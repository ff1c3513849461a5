/*
 * Loads an image from a URL into this view through Picasso, resized to fit within a target box.
 * For an empty URL, imageLoadUrl shows the placeholder at once. Otherwise it stores the request
 * and loads right away, at the given size or at half the view's current size when neither size is
 * given. loadUrl clears the stored request after handing it to Picasso. onLayout reloads at half
 * the laid-out size only while a request is still stored.
 */
package tv.wizzard.podcastapp.Widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import tv.wizzard.podcastapp.Utils.Utils;

public class LibsynImageView extends ImageView {

   public LibsynImageView(Context context) {
      super(context);
   }

   public LibsynImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public LibsynImageView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public LibsynImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   private String mUrl = null;
   private int mPlaceholderResid = 0;
   private int mErrorResid = 0;
   private Context mContext = null;

   public void imageLoadUrl(Context context, String url, int height, int width, int placeholderResid, int errorResid) {

      if (Utils.empty(url)) {
         setImageDrawable(context.getResources().getDrawable(placeholderResid));
         return;
      } else if (height <= 0 && width <= 0) {
         height = getHeight()/2;
         width = getWidth()/2;
      }

      mUrl = url;
      mPlaceholderResid = placeholderResid;
      mErrorResid = errorResid;
      mContext = context;
      loadUrl(height, width);
   }

   private void loadUrl(int height, int width) {
      RequestCreator rc;

      if (mUrl == null) {
         rc = Picasso.with(mContext).load(mPlaceholderResid);
      } else {
         rc = Picasso.with(mContext).load(mUrl);
      }

      if ((width > 0) && (height > 0)) {
         // centerInside scales the image to fit within the box and keeps its aspect ratio; e.g. a
         // 1000x500 image in a 200x200 box becomes 200x100.
         rc = rc.resize(width, height).centerInside();
      } else {
         rc = rc.resize(250, 250).centerInside();
      }

      // 0 stands for no drawable; only positive ids are passed to Picasso.
      if (mPlaceholderResid > 0) {
         rc = rc.placeholder(mPlaceholderResid);
      }

      if (mErrorResid > 0) {
         rc = rc.error(mErrorResid);
      }

      rc.into(this);
      // Clearing mContext also drops this view's reference to the Context once Picasso holds the
      // request.
      mContext = null;
      mUrl = null;
      mPlaceholderResid = 0;
      mErrorResid = 0;
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);

      // The view halves b-t and r-l; e.g. a view laid out 300 pixels tall and 400 wide loads at
      // height 150 and width 200.
      if ((mContext != null) && (b > t) && (r > l)) {
         loadUrl((b - t)/2, (r - l)/2);
      }
   }
}
