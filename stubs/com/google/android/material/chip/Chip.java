// Stand-in for the Material chip (Material Components is not served here): a CheckBox whose own checked-change
// listener hands each change on to the listener set on it, kept in i.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import app.mqtt.CheckChangeListener;

public class Chip extends CheckBox {
    public OnCheckedChangeListener i;

    public Chip(Context context) {
        this(context, null);
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener(new CheckChangeListener(this, 1));
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        i = listener;
    }
}
