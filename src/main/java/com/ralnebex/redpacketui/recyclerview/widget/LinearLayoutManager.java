package com.ralnebex.redpacketui.recyclerview.widget;

import android.content.Context;

/**
 * The support library's LinearLayoutManager under the module's package.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
