package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for material-dialogs' MaterialDialog (the served library collides with AndroidX
 * resources here). A plain AlertDialog: the app only builds it in DialogUtils.showMyDialog and
 * calls isShowing() / dismiss() on it.
 */
public class MaterialDialog extends AlertDialog {

    public MaterialDialog(Context context) {
        super(context);
    }
}
