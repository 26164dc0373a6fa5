package com.miroza.smartcalling.activity;

/**
 * Told when the user answers a dialog of BaseActivity.
 */
public interface IClickListener {
    void onClick();

    void onClick(Object object);
}
