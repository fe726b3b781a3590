/*
 * Holds only the id that identifies one download.
 */
package mylib.app.pojo;

/**
 * A download the app tracks; id is the key kept in AndroidApp's downloading set.
 */
public class DownloadInfo {
    public long id;
}
