/*
 * Two storage helpers share this class. Keyed objects are stored with Java serialization, one file
 * per key in the app's private "objects" directory: saveObject reads the old value back through
 * loadObject and writes only when it differs, and deleteObject removes the file. initDirectories
 * sets up a per-package folder on external storage with six subfolders and records its path in
 * rootDir. getDirPath builds folder paths from rootDir, and until initDirectories succeeds every
 * path falls back to "/".
 */
package mylib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import mylib.app.AndroidApp;
import mylib.app.Logger;

public final class FileUtils {

    public enum DirType {
        home,
        pic,
        file,
        tmp,
        log,
        download,
        snd
    }

    /**
     * Absolute path ending in a separator. It is null when storage is not mounted, the package
     * lookup fails or initDirectories has not run.
     */
    private static String rootDir;

    /**
     * Returns null when the file is missing, cannot be read, holds null or holds an object that is
     * not an instance of supportedType; read errors are logged.
     */
    public static Object loadObject(String key, Class<?> supportedType) {

        Object value = null;
        String path = AndroidApp.instance.getDir("objects", Context.MODE_MULTI_PROCESS).getAbsolutePath();

        File file = new File(path + File.separatorChar + key);

        if (file.isFile()) {

            try (FileInputStream in = new FileInputStream(file);
                 ObjectInputStream st = new ObjectInputStream(in)) {

                Object read = st.readObject();

                if (read != null && !supportedType.isInstance(read)) {
                    return value;
                }

                value = read;

            } catch (Throwable error) {

                Logger.logException(error);

            }
        }

        return value;
    }

    public static String getDirPath(DirType dir) {

        if (rootDir == null) {
            return "/";
        }

        // With rootDir "/sdcard/pkg/", home gives "/sdcard/pkg/" and tmp gives "/sdcard/pkg/tmp/".
        if (dir == DirType.home) {

            return rootDir;

        }

        if (dir == DirType.pic) {

            return rootDir + DirType.pic.name() + File.separatorChar;

        }

        return rootDir + dir.name() + File.separatorChar;
    }

    public static void initDirectories() {

        PackageManager man = AndroidApp.instance.getPackageManager();

        try {

            man.getPackageInfo(AndroidApp.instance.getPackageName(), 0);

            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                rootDir = null;
                return;
            }

            String packageName = AndroidApp.instance.getPackageName();
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separatorChar + packageName + File.separatorChar;

            File dir = new File(rootDir);

            // Whatever stands at the path and is not a directory is deleted first, so that mkdirs
            // can create the folder.
            if (!dir.isDirectory()) {

                dir.delete();
                dir.mkdirs();

            }
        } catch (Exception error) {

            rootDir = null;

            return;

        }

        String[] directories =
                new String[]{
                        DirType.pic.name(),
                        DirType.file.name(),
                        DirType.log.name(),
                        DirType.tmp.name(),
                        DirType.snd.name(),
                        DirType.download.name()
                };

        // Parallel to directories, index by index. Only pic stays visible to media scanning, and
        // the rest get a .nomedia entry; both arrays must keep the same length and order.
        boolean[] hideInAlbum =
                new boolean[]{false, true, true, true, true, true};

        for (int i = 0; i < directories.length; ++i) {

            String dirName = rootDir + directories[i] + File.separatorChar;

            File dir = new File(dirName);

            if (!dir.isDirectory()) {

                dir.delete();
                dir.mkdirs();

            }

            File noMediaFile = new File(dirName + ".nomedia");

            if (hideInAlbum[i]) {

                if (!noMediaFile.exists()) {

                    noMediaFile.mkdirs();

                }
            } else if (noMediaFile.exists()) {

                noMediaFile.delete();

            }
        }
    }

    public static void deleteObject(String key) {

        if (key == null) {
            return;
        }

        String path = AndroidApp.instance.getDir("objects", Context.MODE_MULTI_PROCESS).getAbsolutePath() + "/" + key;

        File file = new File(path);

        if (file.exists()) {

            file.delete();

        }

    }

    public static void saveObject(String key, Object value) {

        // Nothing is written for a null key or value, so null cannot be stored this way;
        // deleteObject is the way to clear a key.
        if (value == null || key == null) {
            return;
        }

        // A type that keeps Object.equals never compares equal to its freshly read copy, so such a
        // value is always rewritten.
        Object oldValue = loadObject(key, value.getClass());

        if (oldValue != null && oldValue.equals(value)) {
            return;
        }

        String path = AndroidApp.instance.getDir("objects", Context.MODE_MULTI_PROCESS).getAbsolutePath();
        File file = new File(path + File.separatorChar + key);

        if (file.exists()) {

            file.delete();

            file = new File(path + File.separatorChar + key);

        }

        try (FileOutputStream out = new FileOutputStream(file);
             ObjectOutputStream st = new ObjectOutputStream(out)) {

            st.writeObject(value);

        } catch (Throwable error) {

            Logger.logException(error);
            // A half-written file would only read back as an error.
            file.delete();

        }
    }
}
