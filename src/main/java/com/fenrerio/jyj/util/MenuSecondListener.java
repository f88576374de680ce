/*
 * Second-option handler for the menu dialog, gated on mounted external storage like the first
 * option. When unmounted it shows a toast and keeps the dialog. When mounted it runs onSecondClick
 * and dismisses when that returns false.
 */
package com.fenrerio.jyj.util;

import android.app.Dialog;
import android.view.View;

import com.fenrerio.jyj.BaseApplication;

final class MenuSecondListener
    implements android.view.View.OnClickListener
{

    MenuSecondListener(Dialogs.MenuCallback callback, Dialog dialog)
    {
        this.callback = callback;
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        if(!AppEnvironment.getInstance(BaseApplication.getInstance()).isSdCardMounted())
            Dialogs.showToast(BaseApplication.getInstance(), "sdcard \u672A\u6253\u5F00");
        else
        if(!callback.onSecondClick())
            dialog.dismiss();
    }

    private final Dialogs.MenuCallback callback;
    private final Dialog dialog;
}
