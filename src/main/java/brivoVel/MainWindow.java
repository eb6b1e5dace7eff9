/*
 * Top-level frame whose contentPanel field is read by the key and close listeners to reach the
 * active GamePanel.
 */
package brivoVel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public final class MainWindow extends JFrame {
   JPanel contentPanel = null;

   public MainWindow() {
      // The frame does not close itself; closing is left to MainWindowCloseListener, which tells
      // the game panel to stop.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      this.addWindowListener(new MainWindowCloseListener(this));
      this.addKeyListener(new MainKeyListener(this));
      this.pack();
      this.setTitle("1D Tetris, V1.7 (game.example)");
   }

   /**
    * Replaces any previous content and records the panel, so the listeners dispatch to it.
    */
   public final void setContentPanel(JPanel panel) {
      this.contentPanel = panel;
      this.getContentPane().removeAll();
      this.getContentPane().add(panel, BorderLayout.CENTER);
   }
}
