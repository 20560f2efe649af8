package com.belbenix.mirroreffectsphotoeditor;

import android.support.v7.app.AppCompatActivity;

/**
 * Parent of the screens that carry a support Toolbar as their action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
