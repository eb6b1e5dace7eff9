/*
 * On a close request, stops the game panel if one is shown. Since the window is set to do nothing
 * on close, this listener is the only response.
 */
package brivoVel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener extends WindowAdapter {
   private MainWindow window;

   MainWindowCloseListener(MainWindow window) {
      this.window = window;
   }

   public final void windowClosing(WindowEvent event) {
      if (this.window.contentPanel instanceof GamePanel) {
         ((GamePanel)this.window.contentPanel).stop();
      }

   }
}
