package app.dialog;

/**
 * The languages of the message dialogs. The constants are 1-based, and values() lists them in
 * order, so LanguageMap has one slot for each.
 */
final class Language {
   /**
    * Adding a language needs a new constant here and in values().
    */
   static final int ENGLISH = 1;
   static final int GERMAN = 2;
   static final int SLOVAK = 3;

   static int[] values() {
      return new int[]{ENGLISH, GERMAN, SLOVAK};
   }
}
