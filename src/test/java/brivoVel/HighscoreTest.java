/*
 * Tests the online score table and the name dialog. The first test writes a table file, starts the
 * local score server script in its own JVM on a free port, waits until the port takes connections
 * and routes HTTP through it as a proxy; it then checks the download order, adding an entry and
 * uploading it. The second test points the proxy at a port where nothing listens and expects the
 * table to be unavailable and the upload to fail. The last test drives NameEntryDialog with real
 * mouse and key input.
 */
package brivoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class HighscoreTest {

    private Process server;

    /**
     * Binding port 0 lets the system pick a free port; the socket is closed again so that the
     * server can bind that port.
     */
    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /**
     * Standard Java networking sends plain http requests through the proxy named by these
     * properties, so requests made that way reach the local server without any change to their
     * URLs.
     */
    private static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stopServer() {
        // Runs after each test, also after a failed one, so no later test in this JVM finds the
        // server or the proxy settings.
        if (this.server != null) {
            this.server.destroy();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void downloadSortsTheTableAndUploadAddsTheEntry() throws Exception {
        File table = File.createTempFile("highscores", ".dat");
        table.deleteOnExit();
        // Two entries of equal score 900 with times 2000 and 1000, and a line without tabs, which
        // parse rejects.
        Files.write(table.toPath(), "900\tbob\t2000\nnot an entry\n900\tann\t1000\n".getBytes(StandardCharsets.UTF_8));
        int port = freePort();
        this.server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/HighscoreServer.java", String.valueOf(port), table.getPath()).inheritIO().start();
        // Retries every 100 ms and fails after 300 refused connections, about 30 s, while the new
        // JVM compiles and starts the script.
        for (int i = 0; ; ++i) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (java.io.IOException e) {
                assertTrue("stand-in did not start", i < 300);
                Thread.sleep(100);
            }
        }
        useProxy(port);

        OnlineHighscoreService service = new OnlineHighscoreService();
        assertTrue(service.isAvailable());
        // of equal scores the earlier first; the line that doesn't parse is skipped
        assertEquals("900\tann\t1000", ((HighScore) service.entries.get(0)).serialize());
        assertEquals(2, service.entries.size());

        HighScore entry = new HighScore(950L, "cat", 3000L);
        // 950 beats both 900 entries, so the new entry sorts first.
        assertTrue(service.addEntry(entry));
        assertEquals(0, service.entries.indexOf(entry));
        service.upload();
        // The server appends the entry's line to the file; a fresh service downloads the table
        // again and sorts 950 first.
        assertTrue(new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8).endsWith("950\tcat\t3000\n"));
        assertEquals("950\tcat\t3000", ((HighScore) new OnlineHighscoreService().entries.get(0)).serialize());

        // A second upload with nothing new added is expected to throw IllegalArgumentException.
        try {
            service.upload();
            fail("nothing was pending");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void withoutServerTableIsUnavailableAndUploadFails() throws Exception {
        // A free port where nothing listens, so every proxied request is refused.
        useProxy(freePort());
        OnlineHighscoreService service = new OnlineHighscoreService();
        assertFalse(service.isAvailable());
        service.addEntry(new HighScore(1L, "", 1L));
        try {
            service.upload();
            fail("the upload went through");
        } catch (Exception e) {
            assertEquals("Score not saved on server", e.getMessage());
        }
    }

    @Test
    public void enterInTheNameFieldTakesTheTypedName() throws Exception {
        List entries = new ArrayList();
        HighScore entry = new HighScore(1L, "old", 1L);
        entries.add(entry);
        // The dialog is modal, so it is shown on the event thread via invokeLater while this
        // thread polls until it appears.
        JDialog dialog = new JDialog(null, "Highscores", JDialog.DEFAULT_MODALITY_TYPE);
        NameEntryDialog panel = new NameEntryDialog(dialog, entries, entry);
        SwingUtilities.invokeLater(new ShowDialogTask(null, dialog, panel));
        for (int i = 0; !dialog.isShowing(); ++i) {
            assertTrue("no dialog", i < 100);
            Thread.sleep(50);
        }

        // The text is set directly; only the click and Enter go through real input.
        panel.nameField.setText("Zed");
        // a click in the name field, as the player's, then Enter
        Point field = panel.nameField.getLocationOnScreen();
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        // The click 5 pixels inside the field's corner gives it the focus, so the Enter that
        // follows fires the field's NameAcceptListener, which calls accept.
        robot.mouseMove(field.x + 5, field.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.keyPress(KeyEvent.VK_ENTER);
        robot.keyRelease(KeyEvent.VK_ENTER);
        // waitForIdle returns once the robot's events have been handled, so accept has stored the
        // name and disposed of the dialog before the assertions.
        robot.waitForIdle();
        assertEquals("Zed", panel.getEnteredName());
        assertFalse(dialog.isShowing());
        // A line of only two tab-separated fields is no entry, so parse gives null.
        assertNull(HighScore.parse("12\tname"));
    }
}
