// Stand-in for the XPopup dialog library, which no registry serves: what a confirm dialog runs
// on OK. Written from the app's callers only.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {

    void onConfirm();
}
