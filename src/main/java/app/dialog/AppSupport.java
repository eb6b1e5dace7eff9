/*
 * Shows modal message dialogs and guards application startup. acquireLock and verifyAppPath end
 * the process with an error dialog when startup cannot go on, and both report through showError.
 * showError, showMessage and showException all go to showMessageWindow, which finds or builds an
 * owner window. showOptionPane then builds a modal JDialog, centers it via computeCenteredPoint,
 * and wires the key, window and button listeners that store the chosen option in the pane's
 * initial value. Message texts and titles are picked by indexing LanguageMap with the static
 * language field minus one.
 */
package app.dialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public final class AppSupport {
   /**
    * Language constant, 1-based: minus one it indexes LanguageMap. Entries left unset there are 0
    * and so fall to the English branches of the switches.
    */
   private static int language = Language.ENGLISH;
   private static final Font dialogFont = new Font("Dialog", Font.BOLD, 12);
   private static final Insets buttonMargin = new Insets(0, 0, 0, 0);

   static {
      // Sets the option-pane message font default before any dialog is built, so every message
      // dialog from this class uses the bold 12-point font.
      UIManager.put("OptionPane.messageFont", new FontUIResource(dialogFont));
   }

   // Only one instance may hold the lock file; a second one reports and exits.
   public static void acquireLock(String path) {
      try {
         File file = new File(path);
         RandomAccessFile lockFile = new RandomAccessFile(file, "rw");
         // tryLock returns null when another process holds the lock. An exception, such as a lock
         // already held in this JVM, lands in the catch, which also exits.
         FileLock lock = lockFile.getChannel().tryLock();
         if (lock == null) {
            String message;
            switch(LanguageMap.languageMap[language - 1]) {
            case 1:
               message = "Aplikácia je už spustená";
               break;
            case 2:
               message = "Programm läuft schon";
               break;
            default:
               message = "Application is already running";
            }

            // The modal dialog blocks until dismissed, so the process exits only after the message
            // has been closed.
            showError(null, message, getErrorTitle());
            System.exit(-1);
         } else {
            // The hook keeps the lock and the open file for the life of the process, then
            // releases, closes and deletes them at shutdown.
            Runtime.getRuntime().addShutdownHook(new LockReleaseHook(lock, lockFile, file));
         }
      } catch (Exception e) {
         showError(null, "Unable to create and/or lock file '" + path + "'", getErrorTitle());
         System.exit(-1);
      }

   }

   public static void verifyAppPath() {
      try {
         // Walks from the working directory up through each parent to the root, so every
         // ancestor's name is checked, not just the last one.
         for(File dir = new File(System.getProperty("user.dir")); dir != null; dir = dir.getParentFile()) {
            if (dir.getName().endsWith("!")) {
               throw new RuntimeException("Application path cannot contain directory which ends with '!'");
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
         showException(null, e);
         System.exit(-1);
      }

   }

   /**
    * Centers size inside area; for example, a 600x600 window on a 1920x1080 screen gives (660,
    * 240). If the result runs off the screen, a full-screen area falls back to (0, 0) and any
    * other area retries against the whole screen. That retry passes a full-screen area, so it ends
    * in one of the first two outcomes and the recursion goes one level deep at most.
    */
   private static Point computeCenteredPoint(Dimension screen, Rectangle area, Dimension size) {
      int x = area.x + (area.width - size.width) / 2;
      int y = area.y + (area.height - size.height) / 2;
      if (x >= 0 && y >= 0 && x + size.width <= screen.width && y + size.height <= screen.height) {
         return new Point(x, y);
      } else {
         return area.x == 0 && area.y == 0 && area.width == screen.width && area.height == screen.height ? new Point(0, 0) : computeScreenPoint(size);
      }
   }

   public static Point computeScreenPoint(Dimension size) {
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      return computeCenteredPoint(screen, new Rectangle(0, 0, screen.width, screen.height), size);
   }

   private static void showMessageWindow(Window parent, Object message, String title, int messageType, boolean resizable) {
      Window owner;
      if (parent != null && parent.isVisible()) {
         owner = parent;
      } else {
         // Invisible helper frame that owns the dialog when no visible parent exists
         JFrame frame = new JFrame(title);
         // A zero-sized, undecorated frame at screen center is made visible so the modal dialog
         // has a shown owner. It is disposed once the dialog returns.
         frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
         frame.setIconImage(null);
         frame.setUndecorated(true);
         Dimension frameSize = new Dimension(0, 0);
         frame.setPreferredSize(frameSize);
         Point location = computeScreenPoint(frameSize);
         frame.setBounds(location.x, location.y, frameSize.width, frameSize.height);
         frame.pack();
         frame.setVisible(true);
         owner = frame;
      }

      Dimension buttonSize = new Dimension(80, 23);
      JButton okButton = new JButton("OK");
      okButton.setPreferredSize(buttonSize);
      okButton.setFocusable(false);
      okButton.setFont(dialogFont);
      okButton.setMargin(buttonMargin);
      // The same OK button is the initial choice and the cancel value, so every way of closing
      // gives the same result, which is ignored here.
      showOptionPane(owner, message, title, messageType, new Object[]{okButton}, okButton, okButton, resizable);
      // Only the helper frame is disposed; a caller's own visible window stays open.
      if (parent != owner) {
         owner.dispose();
      }

   }

   public static void showMessage(Window parent, Object message, String title) {
      showMessageWindow(parent, message, title, JOptionPane.WARNING_MESSAGE, false);
   }

   private static void showError(Window parent, Object message, String title) {
      showMessageWindow(parent, message, title, JOptionPane.ERROR_MESSAGE, false);
   }

   public static void showException(Window parent, Throwable error) {
      // A null message falls back to the exception's simple class name, so the dialog never shows
      // the word null.
      showError(parent, error.getMessage() == null ? error.getClass().getSimpleName() : error.getMessage(), getErrorTitle());
   }

   public static void showException(Throwable error) {
      showException(null, error);
   }

   private static String getErrorTitle() {
      switch(LanguageMap.languageMap[language - 1]) {
      case 1:
         return "Chyba";
      case 2:
         return "Fehler";
      default:
         return "Error";
      }
   }

   /**
    * setVisible on the modal dialog blocks until a listener disposes it. The result is the pane's
    * initial value: initialValue, unless a key moved the selection or Escape or window closing
    * switched it to cancelButton.
    */
   private static Object showOptionPane(Window parent, Object message, String title, int messageType, Object[] options, JButton initialValue, JButton cancelButton, boolean resizable) {
      JOptionPane pane = new JOptionPane(message, messageType, JOptionPane.YES_NO_OPTION, null, options, initialValue);
      JDialog dialog;
      if (parent instanceof Frame) {
         dialog = new JDialog((Frame)parent, title, true);
      } else if (parent instanceof Dialog) {
         dialog = new JDialog((Dialog)parent, title, true);
      } else {
         // Any other owner type, including null, gets a fresh JFrame as owner that is never shown.
         dialog = new JDialog(new JFrame("Null or unrecognized parent"), title, true);
      }

      // An empty forward-traversal set stops Tab from moving focus, so Tab reaches
      // DialogKeyListener, which cycles the selected option.
      dialog.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet());
      dialog.getContentPane().add(pane);
      dialog.pack();
      Point location;
      // With no parent the dialog centers on the screen. Otherwise it centers on the parent's
      // bounds, falling back to the screen when that would leave it partly off screen.
      if (parent == null) {
         location = computeScreenPoint(dialog.getSize());
      } else {
         Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
         location = computeCenteredPoint(screen, parent.getBounds(), dialog.getSize());
      }

      dialog.setLocation(location);
      dialog.setResizable(resizable);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.addKeyListener(new DialogKeyListener(dialog, pane, cancelButton, options));
      dialog.addWindowListener(new DialogWindowListener(pane, cancelButton));

      // Only the first option button closes the dialog by click.
      ((JButton)options[0]).addActionListener(new ButtonActionListener(pane, options[0], dialog));

      dialog.setVisible(true);
      return pane.getInitialValue();
   }
}
