/*
 * Stores an item's placement and tests whether a touch falls inside it. setPosition copies the
 * centre, scale and angle from a DragListener, and contains reads those same fields, so a hit test
 * reflects the latest drag.
 */
package sweet.snappy.faces.filters.customlibs;

/**
 * A width x height box placed by its centre, scale and angle (radians). Subclasses draw it.
 */
public abstract class ItemShape implements SortableItem {

  protected float width;
  protected float height;
  protected float centerX;
  protected float centerY;
  /**
   * Scales start at 1, so a new shape covers exactly width by height.
   */
  protected float scaleX = 1.0f;
  protected float scaleY = 1.0f;
  protected float angle;

  protected ItemShape(float width, float height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public float getCenterX() {
    return centerX;
  }

  @Override
  public float getCenterY() {
    return centerY;
  }

  @Override
  public float getScaleX() {
    return scaleX;
  }

  @Override
  public float getScaleY() {
    return scaleY;
  }

  @Override
  public float getAngle() {
    return angle;
  }

  /**
   * The centre always follows. Scale and angle change only where the listener's flags allow it.
   */
  public boolean setPosition(ItemTouchListener.DragListener dragListener) {
    centerX = dragListener.getCenterX();
    centerY = dragListener.getCenterY();
    if (dragListener.isUpdateScale()) {
      // The uniform scale is applied first. If the per-axis flag is also set, the separate values
      // win.
      scaleX = scaleY = dragListener.getScale();
    }
    if (dragListener.isUpdateScaleXY()) {
      scaleX = dragListener.getScaleX();
      scaleY = dragListener.getScaleY();
    }
    if (dragListener.isUpdateAngle()) {
      angle = dragListener.getAngle();
    }
    return true;
  }

  /**
   * The point is turned back by the angle about the centre, then compared with the half sizes of
   * the scaled box.
   */
  public boolean contains(float x, float y) {
    float dx = x - centerX;
    float dy = y - centerY;
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    double localX = dx * cos + dy * sin;
    double localY = -dx * sin + dy * cos;
    // Example: width 100, height 50, scale 1, centre (0,0), angle π/2. The point (0,40) becomes
    // local (40,0), which is inside because 40 <= 50 and 0 <= 25. The point (40,0) becomes local
    // (0,-40), which is outside because 40 > 25.
    return Math.abs(localX) <= width * scaleX / 2 && Math.abs(localY) <= height * scaleY / 2;
  }
}
