package brivoVel;

/**
 * One entry of the score table. Its line holds score, name and time separated by tabs; the best
 * entry sorts first: the higher score, and of equal scores the earlier one.
 */
final class HighScore implements Comparable<HighScore> {
   private final long score;
   private String name;
   private final long time;

   HighScore(long score, String name, long time) {
      this.score = score;
      this.name = name;
      this.time = time;
   }

   // Null for a line that does not hold exactly a score, a name and a time.
   static HighScore parse(String line) {
      // With limit -1, empty fields are kept, so an empty name still gives three fields.
      String[] fields = line.split("\t", -1);
      if (fields.length != 3) {
         return null;
      } else {
         try {
            return new HighScore(Long.parseLong(fields[0]), fields[1], Long.parseLong(fields[2]));
         } catch (NumberFormatException e) {
            return null;
         }
      }
   }

   final String serialize() {
      return this.score + "\t" + this.name + "\t" + this.time;
   }

   final String getName() {
      return this.name;
   }

   /**
    * The name has no part in compareTo, so renaming keeps the sort order.
    */
   final void setName(String name) {
      this.name = name;
   }

   public final int compareTo(HighScore other) {
      if (this.score != other.score) {
         // The higher score returns -1, so it sorts first.
         return this.score > other.score ? -1 : 1;
      } else {
         return this.time < other.time ? -1 : (this.time == other.time ? 0 : 1);
      }
   }

   public final String toString() {
      // %tF and %tR read the time as milliseconds since the epoch, and %< reuses that argument.
      return String.format("%d   %s   %tF %<tR", this.score, this.name, this.time);
   }
}
