/*
 * Panel that clears its own background, then hands all board drawing to GamePanel.paintBoard on
 * each repaint.
 */
package brivoVel;

import java.awt.Graphics;

import javax.swing.JPanel;

final class BoardPanel extends JPanel {

    private GamePanel panel;
    BoardPanel(GamePanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void paintComponent(Graphics ctx) {
        super.paintComponent(ctx);
        panel.paintBoard(ctx);
    }
}
