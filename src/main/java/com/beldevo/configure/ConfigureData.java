/*
 * Holds one configuration entry: a text value, an enabled flag and an index, starting empty and
 * disabled.
 */
package com.beldevo.configure;

import com.zalvoto.f_tvt_db.bean.GUID;

public class ConfigureData {
	
    public ConfigureData() {
		enabled = false;
    	text = "";
    	new GUID();
	}
	public String text;
	public boolean enabled;
	public int index;
}
