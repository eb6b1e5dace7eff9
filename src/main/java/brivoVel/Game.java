package brivoVel;

/**
 * One game on a single row. Cell 0 is the bottom; a piece comes in at the top end and moves
 * towards cell 0, its cell i standing on board cell position + i.
 */
final class Game {
   private final GameListener listener;
   private final PieceGenerator generator;
   private final boolean randomColor;
   private Board board;
   private Piece piece;
   private Piece next;
   private int position;
   private long score;
   private boolean over;

   Game(GameListener listener, Mode mode, boolean randomColor, long seed, int shapeMask) {
      this.listener = listener;
      this.randomColor = randomColor;
      this.generator = new PieceGenerator(seed, shapeMask);
   }

   final void start(int length, int height) throws GameOverException {
      this.board = new Board(length, height);
      this.score = 0L;
      this.over = false;
      this.next = this.generator.nextPiece(this.randomColor);
      this.listener.onScoreChanged(this.score);
      this.bringIn();
   }

   // The preview piece comes in at the top and a new one is taken; if it collides there, the
   // game is over.
   private void bringIn() throws GameOverException {
      this.piece = this.next;
      this.next = this.generator.nextPiece(this.randomColor);
      // The piece's last cell stands on the top cell: with length 32 and width 5 it starts at 27.
      this.position = this.board.getWidth() - this.piece.getWidth();
      this.listener.onPieceChanged(this.next);
      if (this.board.collides(this.piece, this.position)) {
         // Piece and flag are set before the listener call, so the panel sees the game without a
         // piece.
         this.piece = null;
         this.over = true;
         this.listener.onStateChanged(this, false);
         throw new GameOverException();
      }

      this.listener.onStateChanged(this, false);
   }

   final boolean moveDown() {
      // When blocked, nothing changes and the listener is not told.
      if (this.position == 0 || this.board.collides(this.piece, this.position - 1)) {
         return false;
      } else {
         --this.position;
         this.listener.onStateChanged(this, false);
         return true;
      }
   }

   final void rotate() {
      if (this.piece != null) {
         // The mirror is made on a copy, so a refused flip leaves the piece as it was.
         Piece flipped = this.piece.copy();
         flipped.mirror();
         if (!this.board.collides(flipped, this.position)) {
            this.piece = flipped;
            this.listener.onStateChanged(this, false);
         }
      }
   }

   /**
    * Writes the piece into the board, then clears every run of 4 or more filled cells; the cells
    * above a run move down by its length, and each cleared cell scores 100.
    */
   final void landPiece() throws GameOverException {
      int width = this.board.getWidth();

      for(int i = 0; i < this.piece.getWidth(); ++i) {
         if (this.piece.isCell(i)) {
            this.board.setCell(this.position + i, this.piece.getColor());
         }
      }

      this.piece = null;
      // Surviving cells are packed from index 0 and empty cells keep their place as 0. Slots from
      // count on stay 0, so cleared cells come back as empty cells at the top.
      int[] kept = new int[width];
      int count = 0;

      // Each pass takes one empty cell or a whole filled run, and end is the next cell to look at.
      for(int start = 0, end; start < width; start = end) {
         end = start + 1;
         if (!this.board.isFilled(start)) {
            ++count;
         } else {
            while(end < width && this.board.isFilled(end)) {
               ++end;
            }

            // Runs of 4 or more are left out of kept. Cells that meet after the drop are not
            // checked again in this call.
            if (end - start < 4) {
               for(int i = start; i < end; ++i) {
                  kept[count++] = this.board.getCell(i);
               }
            }
         }
      }

      // count is below width only when a run was left out, and width - count cells were cleared.
      if (count < width) {
         // The board is shown once before the clearing, then with wait true after it.
         this.listener.onStateChanged(this, false);
         this.board.setCells(kept);
         this.score += 100L * (width - count);
         this.listener.onScoreChanged(this.score);
         this.listener.onStateChanged(this, true);
      }

      this.bringIn();
   }

   final void refresh() {
      this.listener.onStateChanged(this, false);
      this.listener.onPieceChanged(this.next);
      this.listener.onScoreChanged(this.score);
   }

   final int getLength() {
      return this.board.getWidth();
   }

   final Board getBoard() {
      return this.board;
   }

   final Piece getPiece() {
      return this.piece;
   }

   final int getPosition() {
      return this.position;
   }

   final long getScore() {
      return this.score;
   }

   final boolean isOver() {
      return this.over;
   }
}
