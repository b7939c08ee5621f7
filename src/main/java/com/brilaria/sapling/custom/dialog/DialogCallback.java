package com.brilaria.sapling.custom.dialog;

/**
 * Answer of the app's confirm dialogs (Sure2DeleteDialog, TuiKuanDialog). It is a Java interface
 * so Kotlin callers can pass a lambda: {@code DialogCallback { btn, parameter -> ... }}.
 */
public interface DialogCallback {

    /**
     * @param btn       which button was pressed: 1 is the confirm ("确定") button. The dialogs
     *                  call back only on confirm; cancel just closes them, so callers need not
     *                  test it
     * @param parameter what the dialog collected, if anything: TuiKuanDialog passes the refund
     *                  reason as parameter[0] (a String); Sure2DeleteDialog passes nothing
     */
    void onCallBack(int btn, Object... parameter);
}
