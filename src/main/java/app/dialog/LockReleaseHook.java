/*
 * Shutdown-hook thread that releases the single-instance file lock, closes its file and deletes
 * it. An exception at any step skips the remaining steps without any report.
 */
package app.dialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

final class LockReleaseHook extends Thread {
   private FileLock lock;
   private RandomAccessFile lockFile;
   private File file;

   LockReleaseHook(FileLock lock, RandomAccessFile lockFile, File file) {
      this.lock = lock;
      this.lockFile = lockFile;
      this.file = file;
   }

   public final void run() {
      try {
         this.lock.release();
         this.lockFile.close();
         this.file.delete();
      } catch (Exception e) {
      }

   }
}
