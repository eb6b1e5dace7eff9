/*
 * Program entry: main builds a Core, whose constructor checks the application path and takes the
 * single-instance lock in the working directory. It then schedules AppLauncher on the Swing event
 * thread. The shared lineSeparator is used when score tables are printed.
 */
package brivoVel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import app.dialog.AppSupport;

public class Core {
   public static final String lineSeparator = System.getProperty("line.separator");
   public static final List records = new ArrayList();

   private Core() {
      // The two checks exit the process themselves on failure; this catch covers anything else
      // thrown during startup.
      try {
         AppSupport.verifyAppPath();
         AppSupport.acquireLock("BrivoVel.lock");
         SwingUtilities.invokeLater(new AppLauncher(this));
      } catch (Throwable e) {
         e.printStackTrace(System.out);
         AppSupport.showException(e);
         System.exit(-1);
      }

   }

   public static void main(String[] args) {
      new Core();
   }
}
