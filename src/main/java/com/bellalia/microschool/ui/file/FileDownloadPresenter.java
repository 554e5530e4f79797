package com.bellalia.microschool.ui.file;

import com.bellalia.microschool.base.BasePresenter;

/** The file screen downloads through FileDownloader itself; the presenter only holds the view. */
public class FileDownloadPresenter extends BasePresenter<FileDownloadContract.View> {
}
