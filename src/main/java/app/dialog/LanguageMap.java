package app.dialog;

// Maps a language to the branch used by the localized message switches.
final class LanguageMap {
   /**
    * Entries stay 0 for languages without a case, so the switches fall to their English default.
    */
   static final int[] languageMap = new int[Language.values().length];

   static {
      try {
         // reading the constant fails with NoSuchFieldError if it is missing
         int slovak = Language.SLOVAK;
         // The indices 2 and 1 are hard-wired and must match the ordinals of these constants.
         languageMap[2] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         int german = Language.GERMAN;
         languageMap[1] = 2;
      } catch (NoSuchFieldError e) {
      }
   }
}
