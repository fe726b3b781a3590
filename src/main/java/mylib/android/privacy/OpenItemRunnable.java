package mylib.android.privacy;

import mylib.android.privacy.cache.Album;

final class OpenItemRunnable implements Runnable {
    final HiddenPhotosPage owner;
    final HiddenPhotoGalleryPage adapter;
    final Album item;

    OpenItemRunnable(HiddenPhotosPage fragment, HiddenPhotoGalleryPage adapter, Album album) {
        this.owner = fragment;
        this.adapter = adapter;
        this.item = album;
    }

    @Override
    public final void run() {
        this.adapter.setData(this.owner, this.item.items, true);
    }
}
