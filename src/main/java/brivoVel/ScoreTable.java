/*
 * Holds a list of HighScore entries, kept sorted in their natural order and trimmed to 30.
 * loadFrom fills it from a text file with one score per line, and addEntry inserts single scores.
 * Subclasses decide availability and uploading, and toString prints the list one score per line.
 */
package brivoVel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class ScoreTable {
   protected final List entries = new ArrayList();

   abstract boolean isAvailable();

   /**
    * Entries are appended to whatever is already held, then the whole list is sorted and trimmed.
    * A missing or unreadable file leaves the list unchanged, and lines for which HighScore.parse
    * returns null are skipped.
    */
   final void loadFrom(String path, boolean flag) {
      File file = new File(path);
      if (file.exists() && file.isFile() && file.canRead()) {
         BufferedReader reader = null;

         try {
            reader = new BufferedReader(new FileReader(file));

            String line;
            while((line = reader.readLine()) != null) {
               HighScore score = HighScore.parse(line);
               if (score != null) {
                  this.entries.add(score);
               }
            }

            Collections.sort(this.entries);

            // Because sorting comes first, the entries dropped beyond 30 are those that sort last.
            while(this.entries.size() > 30) {
               this.entries.remove(this.entries.size() - 1);
            }
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            if (reader != null) {
               try {
                  reader.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }

      }
   }

   /**
    * Returns whether the new score is still listed after trimming. With 30 entries held, a score
    * that sorts after all of them is removed again and the result is false.
    */
   boolean addEntry(HighScore score) {
      this.entries.add(score);
      Collections.sort(this.entries);

      while(this.entries.size() > 30) {
         this.entries.remove(this.entries.size() - 1);
      }

      return this.entries.contains(score);
   }

   abstract void upload();

   public String toString() {
      StringBuilder builder = new StringBuilder();

      for (HighScore score : (List<HighScore>) this.entries) {
         // Separators go only between scores, so the text has no trailing line break and an empty
         // table prints nothing.
         if (builder.length() > 0) {
            builder.append(Core.lineSeparator);
         }

         builder.append(score);
      }

      return builder.toString();
   }
}
