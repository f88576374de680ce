/*
 * Click listener that toggles the main screen's sliding menu and then empties the given text
 * field.
 */
package com.fenrerio.jyj;

import android.view.View;
import android.widget.EditText;

class ClearTextOnClickListener implements View.OnClickListener {
    final MainActivity activity;
    final EditText textField;
    ClearTextOnClickListener(final MainActivity ma, final EditText tf) {
        activity = ma;
        textField = tf;
    }
@Override
public void onClick(View v) {
    activity.slidingMenu.toggle();
    textField.setText("");
  }
}
