/*
 * Downloads the online high-score table when constructed and later posts one new entry back. The
 * constructor copies the remote file into a temporary file in the working directory, loads it
 * through ScoreTable and marks the table available only if every step succeeded. addEntry records
 * the single pending entry before handing it to ScoreTable. upload sends that entry as a form POST
 * and clears it only when the server answers OK.
 */
package brivoVel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

public final class OnlineHighscoreService extends ScoreTable {

    private static final String ADD_PHP = "http://scores.example/projects/brivovel/addscore.php";
    private static final String DOWNLOAD_DAT = "http://scores.example/projects/brivovel/highscores.dat";


    private boolean available = false;
    private HighScore pendingEntry = null;

    /**
     * An IOException leaves available false, and the temporary file is deleted whether or not the
     * download worked.
     */
    public OnlineHighscoreService()  {

        String tempFilename = "$temp.tmp";

        try {
            BufferedInputStream input = null;
            BufferedOutputStream output = null;
            try {
                URL urlObject = new URL(DOWNLOAD_DAT);
                URLConnection connection = urlObject.openConnection();
                // Connect and read each time out after 10 s, which bounds how long the calling
                // thread blocks here.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                input = new BufferedInputStream(connection.getInputStream());
                output = new BufferedOutputStream(new FileOutputStream(tempFilename));

                final int chunkSize = 1024;
                byte[] data = new byte[chunkSize];

                int count;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((count = input.read(data, 0, chunkSize)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
            } finally {
                // Close failures are printed but do not fail the download.
                if (input != null) { try { input.close(); } catch (IOException ex) { ex.printStackTrace(); } }
                if (output != null) { try { output.close(); } catch (IOException ex) { ex.printStackTrace(); } }
            }

            // available is set only after loadFrom returns without an IOException.
            this.loadFrom(tempFilename, true);
            available = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            new File(tempFilename).delete();
        }
    }

    @Override
    public final boolean isAvailable() {
        return available;
    }

    /**
     * Only one entry may be pending. A second call before upload() succeeds throws.
     */
    @Override
    final boolean addEntry(HighScore entry) {
        if (this.pendingEntry != null) {
            throw new IllegalArgumentException();
        }
        // The entry is recorded as pending before ScoreTable decides whether to accept it.
        this.pendingEntry = entry;

        return super.addEntry(entry);
    }

    @Override
    @SneakyThrows
    public final void upload() {
        if (pendingEntry == null) {
            throw new IllegalArgumentException();
        }

        boolean success = false;
        try {
            URL url = new URL(ADD_PHP);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setDoOutput(true);
            // Redirects are not followed, so only the direct response can contain OK.
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("charset", "utf-8");

            StringBuilder postData = new StringBuilder();
            // The body is score= followed by the serialized entry, a tab and a fixed tag.
            postData.append("score=");
            postData.append(pendingEntry.serialize());
            postData.append('\t');
            postData.append("V1.7");
            byte[] postDataBytes = postData.toString().getBytes(StandardCharsets.UTF_8);

            // Content-Length counts UTF-8 bytes, not characters, so an é in the name adds two.
            con.setRequestProperty("Content-Length", Integer.toString( postDataBytes.length ));
            con.setUseCaches( false );
            con.getOutputStream().write(postDataBytes);

            BufferedReader in = null;
            try  {
                in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                String line;
                while ((line = in.readLine()) != null) {
                    // Success needs a response line exactly equal to OK; every line is also
                    // printed.
                    if ("OK".equals(line)) {
                        success = true;
                    }
                    System.out.println(line);
                }
            } finally {
                if (in != null) {
                    try { in.close(); } catch (IOException e) {}
                }
            }
            con.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!success) {
            throw new Exception("Score not saved on server");
        }
        this.pendingEntry = null;
    }
}
