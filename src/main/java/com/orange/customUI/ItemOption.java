/*
 * Holds one node of a menu tree: the parsed menu option it wraps, its child nodes, its parent, an
 * optional tab-bar entry and an image. Callers build the tree through the setters and look up a
 * child by name with get.
 */
package com.orange.customUI;

import android.graphics.Bitmap;
import android.util.Log;

import com.orange.miorange.SplashScreen;
import com.orange.parser.xml.Menu;

import java.util.ArrayList;

public final class ItemOption {
	private Menu.Option option;
	/**
	 * Child nodes; get walks this list, so it must be set before any lookup.
	 */
	private ArrayList<ItemOption> options;
	private ItemOption parentOption;
	private TabBarOption tabOption;
	private Bitmap image;
	

	public Menu.Option getOption() {
		return option;
	}

	public void setOption(Menu.Option option) {
		this.option = option;
	}

	public ArrayList<ItemOption> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<ItemOption> options) {
		this.options = options;
	}

	public ItemOption getParentOption() {
		return parentOption;
	}

	public void setParentOption(ItemOption parentOption) {
		this.parentOption = parentOption;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public TabBarOption getTabOption() {
		return tabOption;
	}

	public void setTabOption(TabBarOption tabOption) {
		this.tabOption = tabOption;
	}

	public class TabBarOption{
		private Menu.Option.TabBar tabBar;
		private Bitmap bitmap;
		
		public Menu.Option.TabBar getTabBar() {
			return tabBar;
		}
		public void setTabBar(Menu.Option.TabBar tabBar) {
			this.tabBar = tabBar;
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
		public void setDrawable(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
		
	}
	/**
	 * Compares case-insensitively and has no early exit, so if several children match, the last
	 * one wins; returns null when none match. Each comparison is logged with a case-sensitive
	 * result, so "Home" against "HOME" logs false yet still matches.
	 */
	public ItemOption get(String name) {
		ItemOption returnOption = null;
		for (ItemOption o : options) {
			String oName = o.getOption().getName(); 
			Log.d(SplashScreen.TAG, 
		    oName + "::" + 
		    name + "::" + 
		    name.equals(oName));
			if(name.equalsIgnoreCase(oName)) {
				returnOption = o;
			}
		}
		return returnOption;
	}
}
