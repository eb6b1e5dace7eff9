/*
 * Runs games back to back on its own thread until GamePanel.stopped is set. Each round resets the
 * panel's image state, creates and starts a Game under gameLock, then steps it down at a delay
 * that depends on the score, landing the piece whenever it cannot move. When the round ends, it
 * offers the score to the online table, asks for a name in a modal dialog and uploads it. It then
 * waits for any key before the next round starts.
 */
package brivoVel;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import app.dialog.AppSupport;

final class GameThread extends Thread {

    private Window owner;
    private GamePanel panel;

    GameThread(GamePanel panel, Window owner) {
        super();
        this.panel = panel;
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (!this.panel.stopped) {
            // Clearing the images and setting rowCount to 0 makes paintBoard skip building until
            // the new game's length is known, then rebuild everything at the matching size.
            synchronized (panel.imageLock) {
                this.panel.boardImage = null;
                this.panel.previewImage = null;
                this.panel.gameOver = false;
                this.panel.paused = false;
                this.panel.cellSize = 0;
                this.panel.rowCount = 0;
                this.panel.blockImages = null;
            }
            this.panel.softDrop = false;
            try {
                int length;

                synchronized (panel.gameLock) {
                    this.panel.game = new Game(this.panel, Mode.RIGHT, false, -1L, 64);
                    this.panel.game.start(32, 6);
                    length = this.panel.game.getLength();
                }
                synchronized (this.panel.imageLock) {
                    this.panel.rowCount = length;
                }

                try { Thread.sleep(1000); } catch (InterruptedException ex) {}

                this.panel.fallDelay = 200;
                while (!this.panel.stopped) {
                    boolean paused;
                    synchronized (this.panel.gameLock) {
                        paused = this.panel.paused;

                        // Moving and landing happen under gameLock, so key rotations never
                        // interleave with a step.
                        if (!paused && !this.panel.game.moveDown()) {
                            this.panel.game.landPiece();

                            long score = this.panel.game.getScore();
                            // The delay falls from 200 ms as the score rises: 4500 gives 100 ms,
                            // and 10000 gives 30 ms because only the top band is strict. Below
                            // 1000, the value set at game start stays.
                            if (score > 10000) {
                                this.panel.fallDelay = 20;
                            } else if (score >= 9000) {
                                this.panel.fallDelay = 30;
                            } else if (score >= 8000) {
                                this.panel.fallDelay = 40;
                            } else if (score >= 7000) {
                                this.panel.fallDelay = 50;
                            } else if (score >= 6000) {
                                this.panel.fallDelay = 60;
                            } else if (score >= 5000) {
                                this.panel.fallDelay = 80;
                            } else if (score >= 4000) {
                                this.panel.fallDelay = 100;
                            } else if (score >= 3000) {
                                this.panel.fallDelay = 125;
                            } else if (score >= 2000) {
                                this.panel.fallDelay = 150;
                            } else if (score >= 1000) {
                                this.panel.fallDelay = 175;
                            }

                            // A soft drop ends when its piece lands: there is a 200 ms pause,
                            // taken while still holding gameLock, and then the flag is cleared so
                            // the next piece falls at normal speed.
                            if (this.panel.softDrop) {
                                try { Thread.sleep(200); } catch (InterruptedException ex) {}
                                this.panel.softDrop = false;
                            }
                        }
                    }

                    if (!paused) {
                        // sleeping marks the one sleep that handleKey interrupts; during a soft
                        // drop this delay is capped at 9 ms.
                        this.panel.sleeping = true;
                        try {
                            Thread.sleep(
                                this.panel.softDrop
                                    ? Math.min(this.panel.fallDelay, 9)
                                    : this.panel.fallDelay);
                        } catch (InterruptedException ex) {}
                        this.panel.sleeping = false;
                    } else {
                        // While paused, the thread polls every 50 ms without moving the piece.
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ex) {}
                    }
                }

            } catch (GameOverException ex) {}

            // Reached after a GameOverException or once stop is requested; refresh is called once
            // more before the high-score step.
            this.panel.game.refresh();

            if (!this.panel.stopped) {
                // Pause and ask the user for the name.
                try { Thread.sleep(1000); } catch (InterruptedException ex) {}

                // Constructing the service downloads the online table, and isAvailable is false
                // if that failed.
                ScoreTable highscores = new OnlineHighscoreService();
                if (highscores.isAvailable()) {
                    HighScore hs = new HighScore(
                        this.panel.game.getScore(),
                        this.panel.playerName,
                        System.currentTimeMillis());

                    // Only if addEntry accepts the entry is a dialog built, and it is given the
                    // table entries and the new entry.
                    if (highscores.addEntry(hs)) {
                        try {
                            JDialog dialog = new JDialog(this.owner, "Highscores", JDialog.DEFAULT_MODALITY_TYPE);
                            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

                            final NameEntryDialog entryPanel = new NameEntryDialog(dialog, highscores.entries, hs);
                            // invokeAndWait runs ShowDialogTask on the event thread, and because
                            // the dialog is modal it returns only after the dialog closes.
                            SwingUtilities.invokeAndWait(new ShowDialogTask(this, dialog, entryPanel));

                            // A null name leaves the score unsent.
                            if (entryPanel.getEnteredName() != null) {
                                this.panel.playerName = entryPanel.getEnteredName();
                                // The upload separates fields with a tab, so tabs in the name
                                // become spaces, and the name is then cut to 20 characters.
                                while (this.panel.playerName.contains("\t"))
                                    this.panel.playerName = this.panel.playerName.replace('\t', ' ');
                                if (this.panel.playerName.length() > 20)
                                    this.panel.playerName = this.panel.playerName.substring(0, 20);
                                hs.setName(this.panel.playerName);
                                // upload throws through @SneakyThrows when the server does not
                                // answer OK; the catch below then reports it, so Core.records gets
                                // the entry only after a successful upload.
                                highscores.upload();
                                Core.records.add(hs);
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            AppSupport.showException(this.owner, ex);
                        }
                    }
                } else {
                    AppSupport.showMessage(this.owner,
                        "Online highscores not available. Your score will not be saved.",
                        "Warning");
                }

                // dismissed is cleared before showing is set, so an earlier key press cannot end
                // this wait; the thread then spins with yield until handleKey sees the next key or
                // stop is called.
                this.panel.dialogDismissed = false;
                this.panel.dialogShowing = true;

                while (!this.panel.dialogDismissed && !this.panel.stopped) {
                    Thread.yield();
                }

            }
        }
    }
}
