package mylib.android.privacy.cache;

import android.text.TextUtils;

import java.io.File;

import mylib.app.AndroidApp;

/**
 * A cached file that is saved in the files dir
 * 
 */
public final class CachedFile implements Comparable {
    /**
     * The cached file Id.
     */
    public final long fileId;


    /**
     * The file path.
     */
    private final String filePath;

    /**
     * The path is resolved once here as filesDir + "/" + id (id 42 gives "<filesDir>/42"), and is
     * null if the file did not exist at that moment.
     */
    public CachedFile(long id) {
    	fileId = id;
        File fileDir = AndroidApp.instance.getFilesDir();
        File file = new File(fileDir + "/" + id);
        if (file.exists()) {
        	filePath = file.getAbsolutePath();
        } else {
        	filePath = null;
        }
    }
    
    /**
     * Returns the absolute path of the cached file, or null if it does not exist.
     */
    public final String getFilePath() {
        return filePath;
    }
    
    /**
     * Reflects existence at construction only.
     */
    public final boolean hasFilePath() {
    	return !TextUtils.isEmpty(filePath);
    }

    /**
     * Delete this cached file from the files dir.
     */
    public final void deleteFile() {
    	// Does nothing if the file was absent at construction; filePath is not cleared afterwards,
    	// so hasFilePath still returns true.
    	if (filePath != null) {
    		final File f = new File(filePath);
    		if (f.exists()) {
    			f.delete();
    		}
    	}
    }

    @Override
    public final int compareTo(Object obj) {
        final CachedFile cache = (CachedFile) obj;
        return Long.compare(fileId, cache.fileId);
    }

}
