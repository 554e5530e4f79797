package com.ralnebex.redpacketui.recyclerview.widget;

/**
 * The support library's DefaultItemAnimator under the module's package.
 */
public class DefaultItemAnimator extends android.support.v7.widget.DefaultItemAnimator {
}
