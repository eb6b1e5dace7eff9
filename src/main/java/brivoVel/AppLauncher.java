/*
 * Builds and shows the main window, run on the Swing event thread as scheduled by Core. It sets
 * the window icons from six sizes of classpath images and installs a GamePanel as content. It then
 * gives the window a 600x600 minimum and bounds centered on the screen before maximizing it.
 */
package brivoVel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

import app.dialog.AppSupport;

final class AppLauncher implements Runnable {
   AppLauncher(Core core) {
   }

   public final void run() {
      MainWindow window = new MainWindow();
      List icons = new LinkedList();
      // Each image is loaded from the classpath, and the list offers several sizes so a size
      // fitting each place the icon is drawn can be used.
      icons.add((new ImageIcon(this.getClass().getResource("/brivoVel/icon8.png"))).getImage());
      icons.add((new ImageIcon(this.getClass().getResource("/brivoVel/icon16.png"))).getImage());
      icons.add((new ImageIcon(this.getClass().getResource("/brivoVel/icon24.png"))).getImage());
      icons.add((new ImageIcon(this.getClass().getResource("/brivoVel/icon32.png"))).getImage());
      icons.add((new ImageIcon(this.getClass().getResource("/brivoVel/icon48.png"))).getImage());
      icons.add((new ImageIcon(this.getClass().getResource("/brivoVel/icon64.png"))).getImage());
      window.setIconImages(icons);
      window.setContentPanel(new GamePanel(window));
      window.pack();
      // The same 600x600 size is both the floor for resizing and the centered restore size; on a
      // 1920x1080 screen it sits at (660, 240).
      Dimension size = new Dimension(600, 600);
      window.setMinimumSize(size);
      Point location = AppSupport.computeScreenPoint(size);
      Rectangle bounds = new Rectangle(location.x, location.y, size.width, size.height);
      window.setPreferredSize(bounds.getSize());
      window.setBounds(bounds);
      // The window opens maximized but restores to the bounds set above.
      window.setExtendedState(Frame.MAXIMIZED_BOTH);
      window.setVisible(true);
   }
}
