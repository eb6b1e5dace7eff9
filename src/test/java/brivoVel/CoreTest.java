/*
 * Runs the whole program through Core.main and checks it from outside. The first test checks the
 * shown window's title, its six icon images and the lock file, then, 1.6 s later, that the first
 * piece has moved down. The second test runs main below in a fresh JVM inside an empty temporary
 * directory and expects closing the window to exit with status 0 and remove the lock file there.
 */
package brivoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CoreTest {

    /**
     * Up to 100 polls, 100 ms apart, about ten seconds in all.
     */
    static MainWindow waitForMainWindow() throws InterruptedException {
        for (int i = 0; i < 100; ++i) {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof MainWindow && frame.isShowing()) {
                    return (MainWindow) frame;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no main window");
    }

    @Test
    public void startOpensTheGameWindowAndTheFirstGame() throws Exception {
        Core.main(new String[0]);
        MainWindow window = waitForMainWindow();
        GamePanel panel = (GamePanel) window.contentPanel;
        try {
            assertEquals("1D Tetris, V1.7 (game.example)", window.getTitle());
            assertEquals(6, window.getIconImages().size());
            assertTrue(new File("BrivoVel.lock").exists());

            // the first game starts by itself and its piece falls
            Thread.sleep(1600);
            synchronized (panel.gameLock) {
                // A piece enters at 32 minus its width, so any smaller position means it fell at
                // least once; both reads happen under gameLock.
                assertTrue(panel.game.getPosition() < 32 - panel.game.getPiece().getWidth());
            }
        } finally {
            panel.stopped = true;
            window.dispose();
        }
    }

    // Run in its own JVM by the test below: starts the game, then closes its window.
    public static void main(String[] args) throws Exception {
        Core.main(args);
        MainWindow window = waitForMainWindow();
        // Status 3 marks a missing lock file; the parent test fails on any status but 0.
        if (!new File("BrivoVel.lock").exists()) {
            System.exit(3);
        }
        // The close request goes through the system event queue, as one from the window manager
        // would; if the program is still running 10 s later, it exits with 4.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        Thread.sleep(10000);
        System.exit(4);
    }

    @Test
    public void closingTheWindowEndsTheProgramAndDeletesTheLock() throws Exception {
        File dir = Files.createTempDirectory("brivovel").toFile();
        // The temporary directory becomes the child's working directory, so the lock file it makes
        // and removes stays apart from the one of the first test.
        Process process = new ProcessBuilder(
                System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), CoreTest.class.getName())
            .directory(dir).inheritIO().start();
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        assertFalse(new File(dir, "BrivoVel.lock").exists());
    }
}
