package brivoVel;

/**
 * Told by Game of every change that the panel shows.
 */
interface GameListener {
   /**
    * Game passes wait true only just after runs were cleared.
    */
   void onStateChanged(Game game, boolean wait);

   void onPieceChanged(Piece piece);

   void onScoreChanged(long score);
}
