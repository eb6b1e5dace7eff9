/*
 * Hosts a single-column block game: a score row sits on top and a board panel fills the rest, and
 * the constructor starts a GameThread that drives play. The game reports changes through the
 * listener callbacks, which draw into off-screen images under imageLock and then request a
 * repaint. paintBoard, reached through BoardPanel, sizes those images to the panel, blits them and
 * overlays a GAME OVER or PAUSED banner. handleKey turns key codes into rotation, soft drop or
 * pause, or ends the end-of-game wait. Most fields are package-visible because GameThread and the
 * task classes read and write them directly.
 */
package brivoVel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class GamePanel extends JPanel implements GameListener {

    JLabel scoreLabel;
    private JLabel scoreTitleLabel;
    private JPanel boardPanel;
    private JPanel scorePanel;

    /**
     * Indexed by cell colour minus one, since colour 0 means an empty cell; colours 1 to 8 map to
     * these eight entries, and blockImages is built in the same order.
     */
    private static final Color[] COLORS = {
        new Color(0xA0, 0x2C, 0x2C),
        new Color(0x78, 0x44, 0x21),
        new Color(0xAA, 0x88, 0x00),
        new Color(0x44, 0x78, 0x21),
        new Color(0x21, 0x78, 0x67),
        new Color(0x2C, 0x5A, 0xA0),
        new Color(0x5A, 0x2C, 0xA0),
        new Color(0x82, 0x82, 0x82)
    };


    /**
     * Kept so handleKey can interrupt its fall sleep and stop can join it.
     */
    private final Thread gameThread;
    /**
     * Set true by stop; GameThread checks it in every loop, including the end-of-game wait, and
     * volatile makes the write visible there.
     */
    volatile boolean stopped;
    Game game = null;
    /**
     * Guards calls on game and the paused flag in handleKey, paintBoard and GameThread's step
     * loop.
     */
    final Object gameLock = new Object();

    /**
     * Guards the off-screen images, cellSize, rowCount and gameOver, which GameThread and the
     * callbacks write and the event thread reads while painting.
     */
    final Object imageLock = new Object();
    BufferedImage boardImage = null;
    BufferedImage previewImage = null;
    boolean gameOver = false;
    boolean paused = false;
    /**
     * Pixel side of one cell; 0 until paintBoard derives it from the panel height and rowCount.
     */
    int cellSize = 0;
    /**
     * Number of cells in the column, taken from the game's length; while it is 0, paintBoard
     * builds no images.
     */
    int rowCount;

    BufferedImage[] blockImages = null;

    /**
     * Milliseconds between automatic steps down; GameThread resets it to 200 for each game and
     * lowers it as the score rises.
     */
    int fallDelay = 200;
    /**
     * Set by the Down key; GameThread then sleeps at most 9 ms per step until the current piece
     * lands.
     */
    volatile boolean softDrop = false;
    /**
     * True only around GameThread's fall sleep, so handleKey interrupts the thread only when it is
     * in that sleep.
     */
    volatile boolean sleeping = false;

    /**
     * After the high-score step GameThread sets dialogShowing; the next key press sets
     * dialogDismissed instead of acting on the game, which releases GameThread to start a new
     * game.
     */
    volatile boolean dialogDismissed = false;
    volatile boolean dialogShowing = false;

    /**
     * Last entered name, passed as the default name for the next game's high-score entry.
     */
    String playerName = "";

    /**
     * Builds the score row and the board panel, then starts the game thread last, so its callbacks
     * find the components already created; mainFrame becomes the owner of later dialogs.
     */
    public GamePanel(Window mainFrame) {
        super();

        this.scorePanel = new JPanel();
        this.scoreTitleLabel = new JLabel();
        this.scoreLabel = new JLabel();
        this.boardPanel = new BoardPanel(this);

        this.setBackground(new Color(0, 0, 0));
        this.setMinimumSize(new Dimension(400, 690));
        this.setPreferredSize(new Dimension(400, 690));
        this.setLayout(new GridBagLayout());

        {
            this.scorePanel.setOpaque(false);
            this.scorePanel.setLayout(new GridBagLayout());


            this.scoreTitleLabel.setBackground(new Color(0, 0, 0));
            this.scoreTitleLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            this.scoreTitleLabel.setForeground(new Color(87, 87, 87));
            this.scoreTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
            this.scoreTitleLabel.setText("Score:");

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            this.scorePanel.add(this.scoreTitleLabel, gridBagConstraints);

            this.scoreLabel.setBackground(new Color(0, 0, 0));
            this.scoreLabel.setFont(new Font("Dialog", Font.BOLD, 22));
            this.scoreLabel.setForeground(new Color(165, 165, 165));
            this.scoreLabel.setHorizontalAlignment(SwingConstants.CENTER);
            this.scoreLabel.setText("0");

            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            this.scorePanel.add(this.scoreLabel, gridBagConstraints1);
        }

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        this.add(this.scorePanel, gridBagConstraints);

        {
            this.boardPanel.setBackground(new Color(0, 0, 0));
            this.boardPanel.setMinimumSize(new Dimension(25, 490));
            this.boardPanel.setPreferredSize(new Dimension(15, 480));
            this.boardPanel.setRequestFocusEnabled(false);

            GroupLayout layout = new GroupLayout(this.boardPanel);
            this.boardPanel.setLayout(layout);

            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 390, Short.MAX_VALUE));

            layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 651, Short.MAX_VALUE));
        }

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        // The board row takes all extra space through its weights, and paintBoard derives the cell
        // size from whatever height results.
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        this.add(this.boardPanel, gridBagConstraints2);


        this.gameThread = new GameThread(this, mainFrame);
        this.stopped = false;
        this.gameThread.start();
    }


    /**
     * Redraws every cell of the column into boardImage: a filled board cell keeps its own colour,
     * otherwise a cell the current piece covers at index r minus the piece position takes the
     * piece colour, else it is black. Index 0 is drawn at the bottom; with 32 cells of 19 px, cell
     * 0 lands at y = 31*19+10 = 599.
     */
    @Override
    public final void onStateChanged(Game g, boolean wait) {
        // Delays the redraw by 150 ms; an interrupt cuts the pause short and is swallowed.
        if (wait) {
            try {
                Thread.sleep(150);
            } catch (InterruptedException ex) {}
        }

        Board b = g.getBoard();
        Piece p = g.getPiece();

        int offset = g.getPosition();
        synchronized (imageLock) {
            int length = b.getWidth();

            // Null until paintBoard has sized the images, and again after GameThread resets them
            // for a new game; in that case only gameOver is updated.
            if (boardImage != null) {
                Graphics boardGraphics = boardImage.getGraphics();
                boardGraphics.setColor(Color.black);

                for (int r = 0; r < length; ++r) {
                    int color = 0;
                    if (b.isFilled(r)) {
                        color = b.getCell(r);
                    } else if (p != null && p.isCell(r - offset)) {
                        color = p.getColor();
                    }

                    int x = 10;
                    int y = (length - 1 - r) * this.cellSize + 10;
                    this.drawCell(boardGraphics, x, y, color);
                }
            }

            // Updated even when no image exists, so the next paint can still show the GAME OVER
            // banner.
            this.gameOver = g.isOver();
        }
        // The repaint is requested after leaving imageLock; paintBoard then takes the lock on the
        // event thread to blit the image.
        this.boardPanel.repaint();
    }

    /**
     * Colour 0 paints a black square; colours 1 to 8 copy the prepared block image, so blockImages
     * must already exist whenever a non-zero colour is drawn.
     */
    private void drawCell(Graphics g, int x, int y, int color) {
        if (color > 0) {
            g.drawImage(blockImages[color - 1], x, y, null);
        } else {
            g.setColor(Color.black);
            g.fillRect(x, y, cellSize, cellSize);
        }
    }

    /**
     * Paints the six-slot preview: slot i, counted from the top, shows piece cell len-1-i. A piece
     * of width 3 puts cells 2, 1 and 0 in slots 0 to 2, each coloured only where isCell is true,
     * and leaves slots 3 to 5 black; wider pieces show only their last six cells.
     */
    @Override
    public final void onPieceChanged(Piece p) {
        synchronized (imageLock) {
            if (previewImage != null) {
                Graphics g = previewImage.getGraphics();

                int len = p.getWidth();
                int color = p.getColor();

                for (int i = 0; i < 6; ++i) {
                    int x = 0;
                    int y = i * cellSize;
                    this.drawCell(g, x, y,
                        i < len && p.isCell(len - 1 - i) ? color : 0);
                }
            }
        }
        this.boardPanel.repaint();
    }

    /**
     * Swing components are changed on the event dispatch thread, so the label update is posted
     * there through ShowScoreTask.
     */
    @Override
    public final void onScoreChanged(long score) {
        EventQueue.invokeLater(new ShowScoreTask(this, score));
    }

    /**
     * While the end-of-game wait is active, any key only ends that wait; otherwise Up, Left,
     * Right, Space and Enter all rotate, Down starts a soft drop, P toggles pause, and other codes
     * are ignored.
     */
    final void handleKey(int keyCode) {

        if (this.dialogShowing) {
            this.dialogDismissed = true;
            this.dialogShowing = false;
        } else {
            switch (keyCode) {
                case KeyEvent.VK_UP:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_SPACE:
                case KeyEvent.VK_ENTER:
                    synchronized (gameLock) {
                        if (!paused)
                            game.rotate();
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    // paused is copied under gameLock so the soft-drop steps below run without
                    // holding the lock.
                    boolean paused;
                    synchronized (gameLock) {
                        paused = this.paused;
                    }
                    if (!paused) {
                        this.softDrop = true;
                        // Interrupting the fall sleep cuts that delay short, so the next soft-drop
                        // step follows at once.
                        if (sleeping) {
                            if (gameThread.isAlive()) {
                                this.gameThread.interrupt();
                            }
                        }
                    }
                    break;

                case KeyEvent.VK_P:
                    // Toggled under gameLock, so it cannot flip between GameThread reading paused
                    // and calling moveDown.
                    synchronized (gameLock) {
                        this.paused = !this.paused;
                    }
                    // The repaint makes the PAUSED banner appear or disappear.
                    this.boardPanel.repaint();
                    break;
            }
        }
    }


    /**
     * Signals the game thread, waits for it to leave its loops, then exits the JVM; the join lasts
     * until the thread next checks stopped, which may be after a sleep, a network call or an open
     * dialog finishes.
     */
    final void stop() {
        this.stopped = true;
        try {
            this.gameThread.join();
        } catch (InterruptedException ex) {}
        System.exit(0);
    }

    /**
     * Runs on the event thread. Under imageLock it rebuilds the images when none exist or when the
     * cell size derived from the panel height has changed, then asks the game to refresh, and
     * finally blits the board and preview and draws any banner.
     */
    public final void paintBoard(Graphics g) {
        int width = this.boardPanel.getWidth();
        int height = this.boardPanel.getHeight();

        Graphics2D g2d = (Graphics2D)g;

        boolean redraw = false;
        synchronized (imageLock) {
            if (this.rowCount > 0) {

                // Fits rowCount cells between 10 px margins at top and bottom: a 651 px tall panel
                // with 32 cells gives (651-20)/32 = 19 px.
                int cellSize = (height - 10 - 10) / this.rowCount;
                if (this.boardImage == null || this.cellSize != cellSize) {
                    this.cellSize = cellSize;
                    // The image is one cell wide plus 10 px on each side; for example, 19 px cells
                    // and 32 rows give 39 by 628 px.
                    int imageWidth = this.cellSize + 10 + 10;
                    int imageHeight = this.cellSize * this.rowCount + 10 + 10;
                    this.boardImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);

                    Graphics boardGraphics = this.boardImage.getGraphics();
                    boardGraphics.setColor(Color.black);
                    boardGraphics.fillRect(0, 0, imageWidth, imageHeight);
                    int x = (imageWidth - this.cellSize) / 2;
                    int y = 10;
                    int columnHeight = this.cellSize * this.rowCount;

                    // frame of gray rectangles, brightest in the middle
                    int framePosX = x - 1;
                    int framePosY = y - 1;
                    // Rings 2 to 9 px outside the column get gray 30 + round(sin((i-2)/7*pi)*60):
                    // 30 at i=2, 56 at i=3, 88 at i=5 and 6, and 30 again at i=9. With the column
                    // at x = 10, the ring at i = 9 starts at pixel 0, so the 10 px margin just
                    // holds the frame.
                    for (int i = 2; i < 10; ++i) {
                        int outerRectColor = 30 + (int) Math.round(Math.sin((i-2) / 7.0 * Math.PI) * 60);
                        boardGraphics.setColor(new Color(outerRectColor, outerRectColor, outerRectColor));

                        boardGraphics.drawRect(framePosX - i, framePosY - i, cellSize + 1 + i + i, columnHeight + 1 + i + i);
                    }

                    // One cell wide and six cells tall, filled red until onPieceChanged first
                    // paints it.
                    this.previewImage = new BufferedImage(
                        this.cellSize,
                        this.cellSize * 6,
                        BufferedImage.TYPE_INT_RGB);

                    Graphics previewGraphics = this.previewImage.getGraphics();
                    previewGraphics.setColor(Color.red);
                    previewGraphics.fillRect(
                        0, 0,
                        this.cellSize,
                        this.cellSize * 6);

                    // Rebuilt at the new cell size in the same order as COLORS.
                    this.blockImages = new BufferedImage[COLORS.length];
                    for (int i = 0; i < COLORS.length; ++i) {
                        this.blockImages[i] = new BufferedImage(this.cellSize, this.cellSize, BufferedImage.TYPE_INT_RGB);
                        Graphics gi = this.blockImages[i].createGraphics();
                        this.drawBlockImage(gi, 0, 0, this.cellSize, COLORS[i]);
                    }

                    redraw = true;
                }
            }
        }
        // game.refresh is called only after new images were made, and only once imageLock is
        // released, so the event thread never holds imageLock while waiting for gameLock.
        if (redraw) {
            synchronized (gameLock) {
                if (game != null)
                    game.refresh();
            }
        }

        boolean paused;
        synchronized (gameLock) {
            paused = this.paused;
        }
        synchronized (imageLock) {
            if (this.boardImage != null) {
                // The board image is centred horizontally at the top.
                int x = (width - boardImage.getWidth()) / 2;
                int y = 0;
                g.drawImage(boardImage, x, y, null);

                // The board image is cellSize + 20 wide and this offset is 2*cellSize + 20, so the
                // preview sits one cell width right of the board image's right edge.
                x += 2 * this.cellSize + 10 + 10;
                y = 10;
                g.drawImage(previewImage, x, y, null);
            }

            String message = null;
            // GAME OVER takes precedence over PAUSED.
            if (this.gameOver) {
                message = "GAME OVER";
            } else if (paused) {
                message = "PAUSED";
            }

            if (message != null) {

                // find the first font size whose text is wider than half the panel
                int halfWidth = Math.round(width * 0.5f);
                int px = 10;
                for (; ; ) {

                    FontMetrics fm = g2d.getFontMetrics(
                        new Font("Dialog", Font.BOLD, px));
                    if (fm.stringWidth(message) > halfWidth)
                        break;

                    // Steps grow with size: +2 up to 50, +4 above 50 and +8 above 100, so from 48
                    // the sizes go 50, 52, 56, 60.
                    if (px > 50)
                        px += 2;
                    if (px > 100)
                        px += 4;
                    px += 2;
                }

                // Draws one point below the first size found too wide.
                g.setFont(new Font("Dialog", Font.BOLD, px - 1));
                FontMetrics fm = g2d.getFontMetrics();
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                     RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                int x = (width - fm.stringWidth(message)) / 2;
                // The baseline is set at half the height less the descent, which puts the text
                // near the vertical centre.
                int y = (height - fm.getDescent()) / 2;

                // A black copy drawn first, 1 px right and 3 px down, gives the white text a drop
                // shadow.
                g.setColor(Color.black);
                g.drawString(message, x + 1, y + 3);

                g.setColor(Color.white);
                g.drawString(message, x, y);
            }
        }
    }

    /**
     * Draws a bevelled square: top and left edges in the colour brightened twice, right and bottom
     * edges darker, and the inside brightened once; the fill starts at (x+1, y+1) with sides of
     * size-2, so the edges stay visible.
     */
    private void drawBlockImage(Graphics g, int x, int y, int size, Color color) {
        int x2 = x + size,
            y2 = y + size;

        g.setColor(color.brighter().brighter());
        g.drawLine(x, y, x2 - 1, y);
        g.drawLine(x, y, x, y2 - 2);

        g.setColor(color.darker());
        g.drawLine(x2 - 1, y + 1, x2 - 1, y2 - 1);
        g.drawLine(x, y2 - 1, x2 - 1, y2 - 1);

        g.setColor(color.brighter());
        g.fillRect(x + 1, y + 1, size - 2, size - 2);
    }

}
