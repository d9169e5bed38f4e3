/*
 * Draws an image as a circle that fills the view, with a stroked outline on top. Each image setter
 * turns the image into a Bitmap and calls updateShader. updateShader wraps the bitmap in a clamped
 * BitmapShader, works out the view bounds and the image bounds inset by the border width, and
 * scales the shader center-crop style through updateShaderMatrix. onDraw then paints a circle with
 * that shader and a PathBuilder path with the border paint. Only the CENTER_CROP scale type is
 * accepted, and adjustViewBounds cannot be turned on.
 */
package sweet.snappy.faces.filters.customlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {

  private Bitmap image;
  private static final ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
  private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

  private RectF viewBounds;
  private RectF imageBounds;
  private Matrix shaderMatrix;
  private int borderColor;
  private int borderWidth;
  private Paint borderPaint;
  private Paint bitmapPaint;

  private float borderRadius;
  private float imageRadius;
  private ColorFilter colorFilter;
  /**
   * Guards updateShader against running before the constructor has created the paints and rects.
   * pendingSetup remembers a setup that was skipped.
   */
  private boolean ready;
  private boolean pendingSetup;
  private int bitmapHeight;
  private int bitmapWidth;
  private PathBuilder pathBuilder;

  private BitmapShader shader;

  /**
   * A BitmapDrawable gives its own bitmap directly; any other drawable is rendered into a new
   * ARGB_8888 bitmap at its intrinsic size. A ColorDrawable has no size of its own, so a 2x2
   * bitmap holds its single color for the shader to scale up. Returns null for a null drawable or
   * when memory runs out.
   */
  private Bitmap createBitmapFromDrawable(Drawable drawable) {
    if (drawable == null) {
      return null;
    }
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    try {
      Bitmap bitmap;
      if (drawable instanceof ColorDrawable) {
        bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
      } else {
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), BITMAP_CONFIG);
      }
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
    } catch (OutOfMemoryError e) {
      return null;
    }
  }

  /**
   * Before layout, getWidth() and getHeight() are 0, so this runs again from onSizeChanged once
   * the view has a size. With no image it returns early and leaves the previous shader in place.
   */
  private void updateShader() {
    if (!ready) {
      pendingSetup = true;
      return;
    }
    if (this.image == null) {
      return;
    }
    shader = new BitmapShader(image, Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP);
    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setShader(shader);

    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(borderColor);
    borderPaint.setStrokeWidth(borderWidth);

    bitmapHeight = image.getHeight();
    bitmapWidth = image.getWidth();

    viewBounds.set(0, 0, getWidth(), getHeight());
    // For a 100x80 view with a 4 px border this is min(38, 48) = 38.
    borderRadius = Math.min(
            (viewBounds.height() - borderWidth) / 2.0f,
            (viewBounds.width() - borderWidth) / 2.0f);

    // The image area is inset by the border on every side, so the image circle stays inside the
    // stroke.
    imageBounds.set(borderWidth, borderWidth, viewBounds.width()
            - borderWidth, viewBounds.height() - borderWidth);
    imageRadius = Math.min(imageBounds.height() / 2.0f,
            imageBounds.width() / 2.0f);

    updateShaderMatrix();
    invalidate();
  }

  private void updateShaderMatrix() {
    final float scale;
    float dx = 0;
    float dy = 0;
    shaderMatrix.set(null);

    // Compares aspect ratios by cross-multiplying instead of dividing. If the bitmap is relatively
    // wider than the bounds, its height is matched and the overflow is split left and right;
    // otherwise its width is matched and the overflow is split top and bottom. Example: a 200x100
    // bitmap in 96x96 bounds gives a scale of 0.96 and dx = (96 - 192) / 2 = -48.
    if (bitmapWidth * imageBounds.height() > imageBounds.width()
            * bitmapHeight) {
      scale = imageBounds.height() / bitmapHeight;
      dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
    } else {
      scale = imageBounds.width() / bitmapWidth;
      dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
    }
    shaderMatrix.setScale(scale, scale);
    // Adding 0.5 before the int cast rounds a positive offset to the nearest pixel. Adding the
    // border width then shifts the image into the inset bounds.
    shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
            (int) (dy + 0.5f) + borderWidth);
    shader.setLocalMatrix(shaderMatrix);
  }

  public int getBorderColor() {
    return borderColor;
  }

  public int getBorderWidth() {
    return borderWidth;
  }

  @Override
  public ScaleType getScaleType() {
    return SCALE_TYPE;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Nothing is drawn until a drawable is set. The shader circle is drawn before the size check,
    // since a zero-sized view shows nothing anyway.
    if (getDrawable() == null) {
      return;
    }

    canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius,
            bitmapPaint);


    int w = getWidth();
    int h = getHeight();

    if (w == 0 || h == 0) {
      return; // nothing to draw (empty bounds)
    }
    // The outline is centered in the view, and its radius is the shorter side multiplied by
    // imageRadius. The two branches differ only in which side they use.
    if (w > h) {
      float centerPoint_x = w / 2.0f;
      float centerPoint_y = h / 2.0f;
      float radius1 = h * imageRadius;
      pathBuilder.build(centerPoint_x, centerPoint_y, radius1, 4);
      Path currentPath = pathBuilder.getPath();
      canvas.drawPath(currentPath, borderPaint);
    } else {
      float centerPoint_x = w / 2.0f;
      float centerPoint_y = h / 2.0f;
      float radius1 = w * imageRadius;
      pathBuilder.build(centerPoint_x, centerPoint_y, radius1, 4);
      Path currentPath = pathBuilder.getPath();
      canvas.drawPath(currentPath, borderPaint);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateShader();
  }

  @Override
  public void setAdjustViewBounds(boolean adjustViewBounds) {
    if (adjustViewBounds) {
      throw new IllegalArgumentException(
              "adjustViewBounds not supported.");
    }
  }

  public void setBorderColor(int borderColor) {
    // Skips the redraw when the color is unchanged. A new color only needs the paint updated, not
    // a new shader.
    if (borderColor == this.borderColor) {
      return;
    }

    this.borderColor = borderColor;
    borderPaint.setColor(this.borderColor);
    invalidate();
  }

  public void setBorderWidth(int borderWidth) {
    if (borderWidth == this.borderWidth) {
      return;
    }

    // A new width changes both sets of bounds and the shader matrix, so the full setup is redone.
    this.borderWidth = borderWidth;
    updateShader();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    // Compared by reference, so an equal but separate filter object still triggers a redraw.
    if (colorFilter == this.colorFilter) {
      return;
    }

    this.colorFilter = colorFilter;
    bitmapPaint.setColorFilter(this.colorFilter);
    invalidate();
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    this.image = bm;
    updateShader();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    // Each image setter lets ImageView store the image first, then keeps a Bitmap form of it for
    // the shader. A null drawable leaves image null, and updateShader then returns without
    // changing the shader.
    this.image = createBitmapFromDrawable(drawable);
    updateShader();
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    this.image = createBitmapFromDrawable(getDrawable());
    updateShader();
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    this.image = createBitmapFromDrawable(getDrawable());
    updateShader();
  }

  @Override
  public void setScaleType(ScaleType scaleType) {
    // Any scale type other than CENTER_CROP throws. CENTER_CROP is accepted but has no effect,
    // since getScaleType always reports it.
    if (scaleType != SCALE_TYPE) {
      throw new IllegalArgumentException(String.format(
              "ScaleType %s not supported.", scaleType));
    }

  }

  public CircleImageView(Context context) {
    this(context, null);
  }

  public CircleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    viewBounds = new RectF();
    imageBounds = new RectF();
    shaderMatrix = new Matrix();
    borderPaint = new Paint();
    bitmapPaint = new Paint();
    pathBuilder = new PathBuilder();
    // The default border is 2 dp converted to pixels, for example 6 px at a density factor of 3,
    // and it is drawn in white.
    borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
            getResources().getDisplayMetrics());
    borderColor = Color.WHITE;
    // An image from the layout reaches setImageDrawable during super(), which only flags setup.
    ready = true;
    if (pendingSetup) {
      pendingSetup = false;
      updateShader();
    }
  }
}
