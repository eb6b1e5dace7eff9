/*
 * Drives Game directly with a Recorder that keeps the last score and counts state changes flagged
 * wait. Every game starts on a 32-cell row of height 6 with a fixed seed and no optional shapes,
 * so the pieces come in the same order on each run; cells set on the board by hand build each
 * case.
 */
package brivoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GameTest {

    // Seed 3 with no optional shapes gives "# ###" as the first piece.
    private static final long SEED = 3L;

    static final class Recorder implements GameListener {
        long score = -1L;
        int waits = 0;

        public void onStateChanged(Game game, boolean wait) {
            if (wait) {
                ++waits;
            }
        }

        public void onPieceChanged(Piece piece) {
        }

        public void onScoreChanged(long score) {
            this.score = score;
        }
    }

    private static Game start(Recorder recorder) throws GameOverException {
        Game game = new Game(recorder, Mode.RIGHT, false, SEED, 0);
        game.start(32, 6);
        return game;
    }

    @Test
    public void piecesFallLandAndStack() throws Exception {
        Game game = start(new Recorder());
        assertEquals(32, game.getLength());
        // The first piece is 5 cells wide, so it enters at 32 − 5 = 27.
        assertEquals(27, game.getPosition());
        while (game.moveDown()) {
        }
        assertEquals(0, game.getPosition());
        game.landPiece();

        Board board = game.getBoard();
        // Landed at 0, "# ###" fills cells 0, 2, 3 and 4; the longest run is three cells, so
        // nothing is cleared and cell 1 stays empty.
        assertEquals(4, board.countFilled());
        assertFalse(board.isFilled(1));
        assertEquals(32 - game.getPiece().getWidth(), game.getPosition());
        while (game.moveDown()) {
        }
        // the second piece stops on the first
        assertTrue(game.getPosition() > 0);
        assertTrue(board.collides(game.getPiece(), game.getPosition() - 1));
    }

    @Test
    public void runOfFourClearsAndCellsAboveDrop() throws Exception {
        Recorder recorder = new Recorder();
        Game game = start(recorder);
        Board board = game.getBoard();
        // With cells 0 to 2 filled, the piece's cell 0 would hit cell 2 at position 2, so it stops
        // at 3.
        for (int i = 0; i < 3; ++i) {
            board.setCell(i, 2);
        }
        while (game.moveDown()) {
        }
        assertEquals(3, game.getPosition());
        // Landing at 3 fills cells 3, 5, 6 and 7; cells 0 to 3 form a run of four worth 4 × 100 =
        // 400, while 5 to 7 is only three long and is kept.
        game.landPiece();

        // cells 0-3 cleared; the piece's "###" at 5-7 drops to 1-3
        assertEquals(400L, game.getScore());
        assertEquals(400L, recorder.score);
        assertEquals(1, recorder.waits);
        assertFalse(board.isFilled(0));
        // The empty cell 4 becomes cell 0 and the three kept piece cells become cells 1 to 3.
        assertEquals(1, board.getCell(1));
        assertEquals(3, board.countFilled());
    }

    @Test
    public void flipIsRefusedWhenItCollides() throws Exception {
        Game game = start(new Recorder());
        // Mirroring "# ###" gives "### #", which fills the piece's cell 1; with board cell
        // position + 1 filled the mirror collides, so rotate keeps the piece unchanged.
        game.getBoard().setCell(game.getPosition() + 1, 2);
        game.rotate();
        assertFalse(game.getPiece().isCell(1));

        game.getBoard().setCell(game.getPosition() + 1, 0);
        game.rotate();
        assertTrue(game.getPiece().isCell(1));
    }

    @Test
    public void pieceThatCannotComeInEndsTheGame() throws Exception {
        Game game = start(new Recorder());
        while (game.moveDown()) {
        }
        // Filling cell 31, the top end of the row, blocks the next piece's entry, so bringIn
        // throws right after the landing; the lone cell is no run and is kept.
        game.getBoard().setCell(31, 2);
        try {
            game.landPiece();
            fail("the game goes on");
        } catch (GameOverException e) {
        }
        // bringIn sets over and drops the piece before it throws, so both show after the
        // exception.
        assertTrue(game.isOver());
        assertNull(game.getPiece());
    }
}
