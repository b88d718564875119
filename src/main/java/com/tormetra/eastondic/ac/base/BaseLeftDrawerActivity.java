package com.tormetra.eastondic.ac.base;

import android.view.KeyEvent;

import com.tormetra.eastondic.widget.LeftDrawer;

/**
 * Base for activities that have a left drawer. We use this class mostly just to bind the MENU key on the device to opening and closing the left drawer.
 */
public abstract class BaseLeftDrawerActivity extends BaseActivity {
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// MENU is consumed here so it only toggles the drawer; every other key goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOrCloseLeftDrawer();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	private void openOrCloseLeftDrawer() {
		getLeftDrawer().toggleDrawer();
	}

	protected abstract LeftDrawer getLeftDrawer();
}
