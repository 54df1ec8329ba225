// Stand-in: Robolectric shadow of DownloadManager.Request that saves into any folder of the public
// external storage, as Android lets an app with legacy storage (targetSdk below 29) do; Robolectric's
// own shadow allows only the standard folders from SDK 29 on.
package shadows;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@Implements(DownloadManager.Request.class)
public class ShadowLegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
	@RealObject
	private DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		File dir = Environment.getExternalStoragePublicDirectory(dirType);
		// The result of mkdirs is ignored here; Android throws IllegalStateException when the
		// folder cannot be made.
		dir.mkdirs();
		setDestinationFromBase(dir, subPath);
		return request;
	}
}
