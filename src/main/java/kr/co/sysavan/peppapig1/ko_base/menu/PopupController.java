/*
 * Stores an application, a layout and a Moviemenu handed to its constructor, using the same
 * setters that callers can use later; only the menu has a getter.
 */
package kr.co.sysavan.peppapig1.ko_base.menu;

import android.app.Application;
import android.widget.RelativeLayout;

import kr.co.sysavan.peppapig1.ko_base.Moviemenu;

/**
 * Holds the application, layout and menu for a popup; show, hide, onPause and onDestroy do
 * nothing here.
 */
public class PopupController {
	/**
	 * The fields are package-private, so other classes in the menu package can read them directly.
	 */
	Moviemenu menu = null;
	RelativeLayout layout = null;
	Application application = null;
	
	public PopupController(Application app, RelativeLayout layout, Moviemenu menu) {
		setApplication(app);
		setLayout(layout);
		setMenu(menu);
	}
	
	public Moviemenu getMenu() {
		return menu;
	}
	public void setMenu(Moviemenu menu) {
		this.menu = menu;
	}
	
	public void setApplication(Application app) {
		this.application = app;
	}	
	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}
	
	public void show() {
		
	}
	public void hide() {
		
	}
	
	
	public void onPause() {
		
	}
	
	public void onDestroy() {
		
	}
}
