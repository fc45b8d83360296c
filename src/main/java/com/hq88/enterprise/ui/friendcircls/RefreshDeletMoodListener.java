package com.hq88.enterprise.ui.friendcircls;

public interface RefreshDeletMoodListener {

	void refreshDeletMood();

}
