package com.zaltafen.app.interfaces;

/**
 * Screen that downloads or deletes the files listed in it; holders pass the clicked item.
 */
public interface IDownloader {
    /**
     * Implementations cast the item to the type their list holds.
     */
    void onDownload(Object item);

    void onDelete(Object item);
}
