/*
 * Keeps analytics events as text lines in two app-private files: an active file that appendEvent
 * writes to, and a pending file named with a "-pending" suffix. An upload takes the pending file,
 * or first renames the active file to it, sends it and deletes it after success. It repeats while
 * either file exists, so events appended during an upload go into a new active file. A one-permit
 * semaphore keeps an append and the rename apart, and the synchronized methods keep upload, read
 * and delete from overlapping one another.
 */
package analytics.upload;

import android.content.Context;

import com.gimbal.internal.rest.context.AuthenticationProperties;

import sdk.common.async.callback.ResultCallback;
import sdk.core.events.http.UploadClient;
import sdk.core.events.http.UploadException;
import sdk.core.log.ClassLoaderInit;
import sdk.core.log.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;

public class EventFileStore {
   private static final Logger log = ClassLoaderInit.init(EventFileStore.class.getName());
   /**
    * Drives uploadFiles; the loop ends only once both files are gone, which depends on each
    * successful upload deleting its file.
    */
   private Iterator<File> pendingFiles;
   private final String baseName;
   private final Context context;
   private final UploadContext uploadContext;
   private final Semaphore lock;

   public EventFileStore(String baseName, Context context, UploadContext uploadContext) {
      // yields the pending file, first moving the active file there when needed
      this.pendingFiles = new Iterator<File>() {
         private File nextFile() {
            File pending = EventFileStore.this.pendingFile();
            // An existing pending file is returned first, so a file left by a failed upload is
            // retried before newer events.
            if (pending.exists()) {
               return pending;
            } else {
               try {
                  EventFileStore.this.lock.acquire();
                  File active = EventFileStore.this.activeFile();
                  if (!active.exists()) {
                     return null;
                  }

                  // Returns null when there is no active file or the rename fails; the rename runs
                  // under the semaphore so no append writes to the file while it moves.
                  if (!active.renameTo(pending)) {
                     return null;
                  }
               } catch (InterruptedException e) {
                  return null;
               } finally {
                  EventFileStore.this.lock.release();
               }

               return pending;
            }
         }

         @Override
         public final boolean hasNext() {
            return EventFileStore.this.pendingFile().exists() || EventFileStore.this.activeFile().exists();
         }

         @Override
         public final File next() {
            return this.nextFile();
         }
      };
      this.baseName = baseName;
      this.context = context;
      this.uploadContext = uploadContext;
      this.lock = new Semaphore(1);
   }

   /**
    * Takes a snapshot of the files present now, pending before active, without renaming anything.
    */
   private Iterator<File> listExistingFiles() {
      List<File> files = new ArrayList<>();
      File file = this.pendingFile();
      if (file.exists()) {
         files.add(file);
      }

      File active = this.activeFile();
      if (active.exists()) {
         files.add(active);
      }

      return files.iterator();
   }

   private File pendingFile() {
      return this.context.getFileStreamPath(this.baseName + "-pending");
   }

   private File activeFile() {
      return this.context.getFileStreamPath(this.baseName);
   }

   /**
    * Deletes whichever of the pending and active files exist; errors are ignored.
    */
   public final synchronized void deleteAllPendingFiles() {
      EventFileStore.FileAction action = new EventFileStore.FileAction() {
         @Override
         public final void process(File file) throws Exception {
            file.delete();
         }
      };

      try {
         processFiles(action, this.listExistingFiles(), "deleteAllPendingFiles");
      } catch (Exception e) {
      }

   }

   /**
    * Each event becomes one line, so readers split events by line; if the file cannot be opened,
    * the event is lost without error.
    */
   public final void appendEvent(String event) {
      PrintStream out = null;

      try {
         try {
            this.lock.acquire();
            out = this.openOutputStream(this.baseName);
            if (out != null) {
               out.println(event);
            }
         } catch (InterruptedException e) {
         }
      } finally {
         closeQuietly(new Closeable[]{out});
         this.lock.release();
      }

   }

   private PrintStream openOutputStream(String baseName) {
      PrintStream out = null;

      try {
         // 32768 is Context.MODE_APPEND
         out = new PrintStream(this.context.openFileOutput(baseName, 32768));
      } catch (FileNotFoundException e) {
      }

      return out;
   }

   /**
    * Skips null entries and ignores close errors, so callers can pass a stream that was never
    * opened.
    */
   private static void closeQuietly(Closeable... closeables) {
      for (Closeable closeable : closeables) {
         if (closeable != null) {
            try {
               closeable.close();
            } catch (IOException e) {
            }
         }
      }

   }

   /**
    * Reports success through callback.onResult with the count, e.g. both files uploaded gives "2
    * files uploaded successfully". Any failure goes to onError with the processFiles message.
    */
   public final synchronized void uploadFiles(final String filesUrl, final ResultCallback<String> callback) {
      EventFileStore.FileAction action = new EventFileStore.FileAction() {
         @Override
         public final void process(File file) throws Exception {
            UploadContext context = EventFileStore.this.uploadContext;

            Map<String, String> headers = new HashMap<>();
            AuthenticationProperties auth = context.persistence.getAuthenticationProperties();
            if (auth != null) {
               // The client logs in before each file when credentials are stored; without them no
               // login is attempted.
               context.uploadClient.login(auth.getUserName(), auth.getUserPassword());
            }

            headers.put("X-Client-Timezone", TimeZone.getDefault().getID());
            headers.put("X-Client-Platform", "android");
            headers.put(UploadClient.PLATFORM_HEADER, UploadClient.PLATFORM_VALUE);

            try {
               if (!context.uploadClient.upload(filesUrl, file, headers).success) {
                  throw new Exception("Failed to upload the file");
               }
            } catch (UploadException e) {
               throw new Exception("Something went wrong with uploading the analytic file.");
            }

            // The file is deleted only after a successful upload, so a failed file stays and is
            // sent again on the next run.
            file.delete();
         }
      };

      try {
         int processed = processFiles(action, this.pendingFiles, "upload");
         if (processed != 0) {
            callback.onResult(processed + " files uploaded successfully");
         } else {
            callback.onResult("No files to upload");
         }
      } catch (Exception e) {
         callback.onError(20003, e.getMessage());
      }

   }

   /**
    * Reads every line of the pending file, then the active file, without moving them; a read error
    * ends that file early and the lines read so far are kept.
    */
   public final synchronized List<String> readCurrentEvents() {
      List<String> events = new ArrayList<>();
      FileAction action = new FileAction() {
         @Override
         public final void process(File file) throws Exception {
            BufferedReader reader = null;

            try {
               try {
                  reader = new BufferedReader(new FileReader(file));

                  String line;
                  while((line = reader.readLine()) != null) {
                     events.add(line);
                  }
               } catch (IOException e) {
               }
            } finally {
               EventFileStore.closeQuietly(reader);
            }

         }
      };

      try {
         processFiles(action, this.listExistingFiles(), "readCurrentEvents");
      } catch (Exception e) {
      }

      return events;
   }

   /**
    * Runs the action on each file in order and returns how many succeeded. The first failure stops
    * the loop and is rethrown as an ExecutionException whose message names the operation, the file
    * and the earlier count, e.g. "upload file 'x-pending' (0) failed".
    */
   private static int processFiles(EventFileStore.FileAction action, Iterator<File> files, String operation) throws Exception {
      int count = 0;

      while(files.hasNext()) {
         File file = files.next();

         try {
            action.process(file);
            ++count;
         } catch (Exception e) {
            String message = String.format(Locale.US, "%s file '%s' (%d) failed", operation, file.getName(), count);
            throw new ExecutionException(message, e);
         }
      }

      return count;
   }

   interface FileAction {
      void process(File file) throws Exception;
   }
}
