package mylib.android.privacy;

import mylib.android.privacy.cache.Album;

/**
 * Deferred task that fills a HiddenPhotoGalleryPage with one album's items, passing the
 * HiddenPhotosPage as listener, when the posted runnable runs.
 */
final class OpenItemRunnable implements Runnable {
    final HiddenPhotosPage owner;
    final HiddenPhotoGalleryPage gallery;
    final Album album;

    OpenItemRunnable(HiddenPhotosPage fragment, HiddenPhotoGalleryPage gallery, Album album) {
        this.owner = fragment;
        this.gallery = gallery;
        this.album = album;
    }

    @Override
    public final void run() {
        this.gallery.setData(this.owner, this.album.items, true);
    }
}
