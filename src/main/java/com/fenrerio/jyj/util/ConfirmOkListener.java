/*
 * Click handler for the dialog's confirm button: calls onOkClick on the callback when one exists,
 * then dismisses the dialog in every case.
 */
package com.fenrerio.jyj.util;

import android.app.Dialog;
import android.view.View;

final class ConfirmOkListener
    implements android.view.View.OnClickListener
{

    ConfirmOkListener(Dialogs.ConfirmCallback callback, Dialog dialog)
    {
        this.callback = callback;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        if(callback != null)
            callback.onOkClick();
        dialog.dismiss();
    }

    private final Dialogs.ConfirmCallback callback;
    private final Dialog dialog;
}
