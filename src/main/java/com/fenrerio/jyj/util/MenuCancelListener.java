/*
 * Cancel-button handler for the menu dialog: asks MenuCallback.onCancelClick and dismisses only
 * when it returns false, so the callback can keep the dialog open by returning true.
 */
package com.fenrerio.jyj.util;

import android.app.Dialog;
import android.view.View;

final class MenuCancelListener
    implements android.view.View.OnClickListener
{

    MenuCancelListener(Dialogs.MenuCallback callback, Dialog dialog)
    {
        this.callback = callback;
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        if(!callback.onCancelClick())
            dialog.dismiss();
    }

    private final Dialogs.MenuCallback callback;
    private final Dialog dialog;
}
