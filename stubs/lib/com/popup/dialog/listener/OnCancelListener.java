// Part of a small replacement of the popup-dialog library, written from its callers:
// called when the dialog's negative button is pressed.
package com.popup.dialog.listener;

public interface OnCancelListener {
    void onCancel();
}
