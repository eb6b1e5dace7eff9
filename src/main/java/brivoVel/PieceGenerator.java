/*
 * Produces random pieces from a fixed set of shape strings. The constructor builds the shape list
 * once from four base shapes and the bits of shapeMask. nextPiece then draws a shape, an optional
 * color and a mirror flag from one Random. With a fixed seed, the sequence repeats only when the
 * calls and their randomColor arguments repeat.
 */
package brivoVel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class PieceGenerator {
   private final Random random;
   private final String[] shapes;
   private int lastColorIndex = -1;

   // A seed of -1 means an unseeded generator; the mask enables optional shapes.
   PieceGenerator(long seed, int shapeMask) {
      if (seed == -1L) {
         this.random = new Random();
      } else {
         this.random = new Random(seed);
      }

      // '#' marks a filled cell and a space a gap. The first four shapes are always present and
      // each mask bit adds one more, so mask 3 gives six shapes and mask 511 gives thirteen.
      List shapeList = new ArrayList(20);
      shapeList.add("## #");
      shapeList.add("##  #");
      shapeList.add("### #");
      shapeList.add("## # #");
      if ((shapeMask & 1) != 0) {
         shapeList.add("#");
      }

      if ((shapeMask & 2) != 0) {
         shapeList.add("##");
      }

      if ((shapeMask & 4) != 0) {
         shapeList.add("# #");
      }

      if ((shapeMask & 8) != 0) {
         shapeList.add("###");
      }

      if ((shapeMask & 16) != 0) {
         shapeList.add("# # #");
      }

      if ((shapeMask & 32) != 0) {
         shapeList.add("## ##");
      }

      if ((shapeMask & 64) != 0) {
         shapeList.add("####");
      }

      if ((shapeMask & 128) != 0) {
         shapeList.add("# ## #");
      }

      if ((shapeMask & 256) != 0) {
         shapeList.add("#  #");
      }

      this.shapes = new String[shapeList.size()];
      int index = 0;

      for (String shape : (List<String>) shapeList) {
         this.shapes[index++] = shape;
      }

   }

   final Piece nextPiece(boolean randomColor) {
      String shape = this.shapes[this.random.nextInt(this.shapes.length)];
      boolean[] cells = new boolean[shape.length()];

      for(int i = 0; i < cells.length; ++i) {
         // Any character other than a space counts as filled.
         cells[i] = shape.charAt(i) != ' ';
      }

      // Color indexes run 0 to 7 and are stored as 1 to 8, so a piece color is never 0. Without
      // randomColor every piece gets color 1, and the last color is left as it was.
      int colorIndex;
      if (randomColor) {
         // never repeat the previous color
         while((colorIndex = this.random.nextInt(8)) == this.lastColorIndex) {
         }

         this.lastColorIndex = colorIndex;
      } else {
         colorIndex = 0;
      }

      Piece piece = new Piece(cells, colorIndex + 1);
      // Half the pieces come out mirrored, giving both orientations of asymmetric shapes.
      if (this.random.nextBoolean()) {
         piece.mirror();
      }

      return piece;
   }
}
