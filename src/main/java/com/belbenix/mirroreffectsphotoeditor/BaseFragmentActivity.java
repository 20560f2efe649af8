/*
 * Lets subclasses ask for one runtime permission with a single call. Where Android says a
 * rationale should be shown, an OK/Cancel dialog with the given text comes first and only OK sends
 * the request; otherwise the request goes out at once. A granted or denied request reaches
 * onRequestPermissionsResult under requestCode.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

/**
 * Parent of the editor: asks for a runtime permission, with a rationale dialog first where
 * Android says one should be shown. The answer reaches onRequestPermissionsResult.
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            // Cancel has no listener, so it only dismisses the dialog: no request is made and no
            // result arrives.
            new AlertDialog.Builder(this)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // BaseFragmentActivity.this is needed because a plain this here would
                            // be the click listener.
                            ActivityCompat.requestPermissions(BaseFragmentActivity.this,
                                    new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
}
