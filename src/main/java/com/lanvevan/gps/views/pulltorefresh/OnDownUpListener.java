/*
 * Callback pair the helper invokes: onDown for a pull refresh, onUp for loading more.
 */
package com.lanvevan.gps.views.pulltorefresh;

/**
 * 下拉刷新 监听器
 * 
 *
 */
public interface OnDownUpListener {
	void onDown();

	void onUp();
}
