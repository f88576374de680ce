package com.fenrerio.jyj.util;

import android.app.Dialog;
import android.view.View;

final class MenuCancelListener
    implements android.view.View.OnClickListener
{

    MenuCancelListener(Dialogs.MenuCallback menucallback, Dialog dialog1)
    {
        callback = menucallback;
        dialog = dialog1;
    }

    public void onClick(View v)
    {
        if(!callback.onCancelClick())
            dialog.dismiss();
    }

    private final Dialogs.MenuCallback callback;
    private final Dialog dialog;
}
