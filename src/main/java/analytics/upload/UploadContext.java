/*
 * Bundles the upload client with the preferences that hold login credentials; EventFileStore reads
 * both package-private fields directly for each file it uploads.
 */
package analytics.upload;

import com.gimbal.internal.persistance.Preferences;

import sdk.core.events.http.UploadClient;
import app.common.ClassLoaderInit;

public class UploadContext {

    static {
        ClassLoaderInit.init(UploadContext.class.getName());
    }

   UploadClient uploadClient;
   Preferences persistence;

   public UploadContext(UploadClient uploadClient, Preferences persistence) {
      this.uploadClient = uploadClient;
      this.persistence = persistence;
   }
}
