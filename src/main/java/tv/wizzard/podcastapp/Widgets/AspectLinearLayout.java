/*
 * Sizes the layout to a fixed width:height ratio, read from the aspectWidth and aspectHeight
 * attributes with a default of 4:3. The layout takes the largest such box that fits in the space
 * the parent offers. onMeasure first tries the full width; if the derived height would overflow,
 * it uses the full height and narrows the width instead, then measures children at both sizes
 * exactly.
 */
package tv.wizzard.podcastapp.Widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import tv.wizzard.podcastapp.R;

public class AspectLinearLayout extends LinearLayout {
   public AspectLinearLayout(Context context) {
      super(context);
      // Fall back to the default ratio so onMeasure never divides by zero
      init(context, null);
   }

   public AspectLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context, attrs);
   }

   public AspectLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init(context, attrs);
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public AspectLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      init(context, attrs);
   }

   private int mAspectRatioWidth;
   private int mAspectRatioHeight;

   private void init(Context context, AttributeSet attrs) {
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectLinearLayout);
      mAspectRatioWidth = ta.getInt(R.styleable.AspectLinearLayout_aspectWidth, 4);
      mAspectRatioHeight = ta.getInt(R.styleable.AspectLinearLayout_aspectHeight, 3);
      ta.recycle();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
      int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
      // Integer division truncates; e.g. a width of 1000 at 4:3 gives a height of 750.
      int calculatedHeight = originalWidth * mAspectRatioHeight / mAspectRatioWidth;
      int finalWidth, finalHeight;

      // E.g. 1000x600 offered at 4:3: 750 > 600, so the width becomes 600*4/3 = 800 and the height
      // 600.
      if (calculatedHeight > originalHeight) {
         finalWidth = originalHeight * mAspectRatioWidth / mAspectRatioHeight;
         finalHeight = originalHeight;
      } else {
         finalWidth = originalWidth;
         finalHeight = calculatedHeight;
      }

      // EXACTLY makes the children measure against the fitted box whatever mode the parent's specs
      // had.
      super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
   }
}
