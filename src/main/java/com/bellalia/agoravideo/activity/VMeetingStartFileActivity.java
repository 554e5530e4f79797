package com.bellalia.agoravideo.activity;

import com.bellalia.imsdk.activities.MyFilesActivity;

/**
 * The documents of a new meeting, picked from the user's own files ("my files"): the picked files
 * come back under "checked_list", one confirmed on its detail page under "archiveItem".
 */
public class VMeetingStartFileActivity extends MyFilesActivity {
}
