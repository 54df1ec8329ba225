/*
 * Holds one TextView reference, null until a caller assigns it.
 */
package com.torbevan.utilsproject.view;

import android.widget.TextView;

public class ViewHolder {
    public TextView textView = null;
}
