/*
 * Declares an empty view contract that only marks the file download screen as a BaseContract view.
 */
package com.bellalia.microschool.ui.file;

import com.bellalia.microschool.base.BaseContract;

public interface FileDownloadContract {
    interface View extends BaseContract.View {
    }
}
