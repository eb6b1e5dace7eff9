/*
 * One row of int cells where 0 is empty and any other value is a filled cell. Pieces are tested
 * against the row with collides at a horizontal offset.
 */
package brivoVel;

public final class Board {
   private final int[] cells;
   private final int width;
   public final int height;

   Board(int width, int height) {
      this.cells = new int[width];
      this.width = width;
      this.height = height;
   }

   final Board copy() {
      Board copied = new Board(this.width, this.height);
      System.arraycopy(this.cells, 0, copied.cells, 0, this.width);
      return copied;
   }

   final int getWidth() {
      return this.width;
   }

   final int getCell(int index) {
      return this.cells[index];
   }

   /**
    * Returns one past the rightmost filled cell, which is the length of the occupied prefix: cells
    * [0,3,0,5,0] give 4, and an empty row gives 0.
    */
   final int highestFilledIndex() {
      for(int i = this.width - 1; i >= 0; --i) {
         if (this.cells[i] != 0) {
            return i + 1;
         }
      }

      return 0;
   }

   final int countFilled() {
      int count = 0;

      for(int i = 0; i < this.width; ++i) {
         if (this.cells[i] != 0) {
            ++count;
         }
      }

      return count;
   }

   final boolean isFilled(int index) {
      return this.cells[index] != 0;
   }

   public final void setCell(int index, int value) {
      this.cells[index] = value;
   }

   public final void setCells(int[] values) {
      // values must hold at least width entries; only the first width of them are copied.
      System.arraycopy(values, 0, this.cells, 0, this.width);
   }

   /**
    * A null piece never collides. Otherwise piece cell i lies over board cell i + offset, so
    * offset must keep every filled piece cell inside the row. For example, piece "## #" at offset
    * 2 tests board cells 2, 3 and 5.
    */
   final boolean collides(Piece piece, int offset) {
      if (piece == null) {
         return false;
      } else {
         int pieceWidth = piece.getWidth();

         for(int i = 0; i < pieceWidth; ++i) {
            if (piece.isCell(i) && this.isFilled(i + offset)) {
               return true;
            }
         }

         return false;
      }
   }
}
