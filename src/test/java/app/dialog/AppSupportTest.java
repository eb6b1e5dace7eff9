/*
 * Checks that AppSupport.showMessage returns once its dialog gets Escape or Enter. For each key, a
 * separate thread makes the call, waitForDialog finds the dialog, PressKey delivers the key on the
 * event dispatch thread, and the calling thread must then end within five seconds.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AppSupportTest {

    static final class ShowMessage implements Runnable {
        public void run() {
            AppSupport.showMessage(null, "Online highscores not available.", "Warning");
        }
    }

    static final class PressKey implements Runnable {
        private final Window window;
        private final int keyCode;

        PressKey(Window window, int keyCode) {
            this.window = window;
            this.keyCode = keyCode;
        }

        public void run() {
            this.window.dispatchEvent(new KeyEvent(this.window, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, this.keyCode, KeyEvent.CHAR_UNDEFINED));
        }
    }

    /**
     * Polls up to 100 times, 50 ms apart, so it gives up after about five seconds; the first
     * showing JDialog among all windows is taken.
     */
    private static JDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100; ++i) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void messageDialogReturnsOnEscapeAndOnEnter() throws Exception {
        for (int keyCode : new int[]{KeyEvent.VK_ESCAPE, KeyEvent.VK_ENTER}) {
            // The call runs on its own thread so that this thread stays free to find the dialog
            // and press the key before the call returns.
            Thread shower = new Thread(new ShowMessage());
            shower.start();
            SwingUtilities.invokeAndWait(new PressKey(waitForDialog(), keyCode));
            shower.join(5000);
            assertFalse(shower.isAlive());
        }
    }
}
