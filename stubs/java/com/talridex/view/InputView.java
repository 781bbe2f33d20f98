/*
 * Stand-in for the engine part: the xface engine's text input view, which takes soft-keyboard
 * input for the engine. Here a plain EditText.
 */
package com.talridex.view;

import android.content.Context;
import android.widget.EditText;

public class InputView extends EditText {

	public InputView(Context context) {
		super(context);
	}
}
