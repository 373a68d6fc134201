package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/** The ks draw ad's countdown label; the ks ad draws the rest itself. */
public final class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
