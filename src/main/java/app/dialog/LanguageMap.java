package app.dialog;

// Maps a language to the branch used by the localized message switches.
final class LanguageMap {
   /**
    * Entries stay 0 for languages without a case, so the switches fall to their English default.
    */
   static final int[] languageMap = new int[Language.values().length];

   static {
      // The language constants are 1-based, so each is shifted by one to index the map.
      languageMap[Language.SLOVAK - 1] = 1;
      languageMap[Language.GERMAN - 1] = 2;
   }
}
