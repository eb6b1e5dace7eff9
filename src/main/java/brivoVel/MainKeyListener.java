/*
 * Sends key presses from the main window to the game panel; while another panel type is shown,
 * they are ignored.
 */
package brivoVel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MainKeyListener extends KeyAdapter {
   private MainWindow window;

   MainKeyListener(MainWindow window) {
      this.window = window;
   }

   public final void keyTyped(KeyEvent event) {
   }

   public final void keyPressed(KeyEvent event) {
      if (this.window.contentPanel instanceof GamePanel) {
         // Only unmodified keys reach the game, so Shift, Ctrl or Alt combinations are dropped
         // entirely.
         if (!event.isAltDown() && !event.isControlDown() && !event.isShiftDown()) {
            ((GamePanel)this.window.contentPanel).handleKey(event.getKeyCode());
         }
      }
   }
}
