/*
 * Empty DialogFragment subclass with a public no-argument constructor and a tag string, ready for
 * dialogs to extend.
 */
package com.tormetra.eastondic.dialog.base;

import androidx.fragment.app.DialogFragment;

public class BaseDialog extends DialogFragment {

    public static final String TAG = "BaseDialog";

    public BaseDialog() {
    }


}
