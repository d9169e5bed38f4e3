/*
 * Fills one reused Path with a closed regular polygon, corner i at angle 2πi/sides; getPath
 * returns that same object, so each build replaces what a caller already holds.
 */
package sweet.snappy.faces.filters.customlibs;

import android.graphics.Path;

/**
 * Builds a closed regular polygon path, with its first corner straight above the centre.
 */
public class PathBuilder {

  private final Path path = new Path();

  public void build(float cx, float cy, float radius, int sides) {
    // Each call starts a new path, so the same builder can be reused on every draw.
    path.reset();
    for (int i = 0; i < sides; i++) {
      // For sides = 4 the corners go top, right, bottom, left.
      double angle = 2 * Math.PI * i / sides - Math.PI / 2;
      float x = cx + (float) (radius * Math.cos(angle));
      float y = cy + (float) (radius * Math.sin(angle));
      if (i == 0) {
        path.moveTo(x, y);
      } else {
        path.lineTo(x, y);
      }
    }
    path.close();
  }

  public Path getPath() {
    return path;
  }
}
