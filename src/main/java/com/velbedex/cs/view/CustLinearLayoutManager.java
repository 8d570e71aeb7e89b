/*
 * Adds nothing to LinearLayoutManager. The one-argument constructor gives vertical, non-reversed
 * layout.
 */
package com.velbedex.cs.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The chat list's layout manager: a vertical LinearLayoutManager.
 */
public class CustLinearLayoutManager extends LinearLayoutManager {

    public CustLinearLayoutManager(Context context) {
        super(context);
    }
}
