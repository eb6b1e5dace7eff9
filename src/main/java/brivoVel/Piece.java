/*
 * One-dimensional piece: a row of filled or empty cells plus a nonzero color used when it is
 * placed on a Board.
 */
package brivoVel;

public final class Piece {
   private final boolean[] cells;
   private final int width;
   private final int color;

   Piece(boolean[] cells, int color) {
      // Color 0 is rejected because Board reads 0 as an empty cell.
      if (color == 0) {
         throw new IllegalArgumentException();
      } else {
         // The caller's array is kept as is, so mirror changes it; copy gives a Piece with its own
         // array.
         this.cells = cells;
         this.width = cells.length;
         this.color = color;
      }
   }

   final Piece copy() {
      boolean[] copied = new boolean[this.width];
      System.arraycopy(this.cells, 0, copied, 0, this.width);
      return new Piece(copied, this.color);
   }

   /**
    * Reverses the cells in place, so "## #" becomes "# ##". With an odd width, the middle cell
    * stays where it is.
    */
   final void mirror() {
      int half = this.width / 2;

      for(int i = 0; i < half; ++i) {
         boolean cell = this.cells[i];
         this.cells[i] = this.cells[this.width - 1 - i];
         this.cells[this.width - 1 - i] = cell;
      }

   }

   final int getWidth() {
      return this.width;
   }

   final boolean isCell(int index) {
      // Out-of-range indexes read as empty rather than throwing.
      return index >= 0 && index < this.width && this.cells[index];
   }

   final int getColor() {
      return this.color;
   }
}
