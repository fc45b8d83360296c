package com.hq88.enterprise.ui.friendcircls;

public interface OnSoftKeyboardChangeListener {
	public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
}
