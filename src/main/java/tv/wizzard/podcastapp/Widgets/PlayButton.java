/*
 * Image button that also draws a stroked ring sweeping clockwise from the top in proportion to
 * progress over max. Each setter redraws, and disableProgressDrawing turns the ring off.
 */
package tv.wizzard.podcastapp.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Play/pause button that draws its progress as a ring around the icon.
 */
public class PlayButton extends ImageButton {

   private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final RectF mRing = new RectF();
   private int mProgress;
   private int mMax;
   private boolean mDrawProgress = true;

   public PlayButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      mPaint.setStyle(Paint.Style.STROKE);
      mPaint.setStrokeWidth(6);
      mPaint.setColor(Color.WHITE);
   }

   public int getProgress() {
      return mProgress;
   }

   public void setProgress(int progress) {
      mProgress = progress;
      invalidate();
   }

   public void setMax(int max) {
      mMax = max;
      invalidate();
   }

   public void disableProgressDrawing() {
      mDrawProgress = false;
      invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (mDrawProgress && (mMax > 0)) {
         // The inset of 3 is half the 6 px stroke, so the ring stays inside the view.
         mRing.set(3, 3, getWidth() - 3, getHeight() - 3);
         // The sweep is 360 * progress / max, so 30 of 120 gives 90 degrees; the max > 0 check
         // above keeps a zero max from being divided by.
         canvas.drawArc(mRing, -90, 360f * mProgress / mMax, false, mPaint);
      }
   }
}
