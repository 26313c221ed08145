package com.renrorix.ui;

import java.util.ArrayList;

public class ConfigList {
	
	private ArrayList<ConfigItem> items;

	public ArrayList<ConfigItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ConfigItem> items) {
		this.items = items;
	}

}
