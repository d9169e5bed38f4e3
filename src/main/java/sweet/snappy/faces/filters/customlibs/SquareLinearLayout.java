package sweet.snappy.faces.filters.customlibs;

import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

  protected SquareLinearLayout() {
    super(null);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Children are measured at the original height, and then the height is forced to equal the
    // measured width.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();
    setMeasuredDimension(width, width);
  }
}
