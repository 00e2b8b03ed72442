/*
 * Holds a named, typed group of search words, with the words kept in entry. getEntrySize reports
 * how many words the group holds by passing entry to CollectionUtil.size.
 */
package com.torbelio.android.qyerguide.bean.search;

import com.rentalor.util.CollectionUtil;

import java.util.List;

/**
 * 搜索页的一组词：热门 (type 2) 或历史记录 (type 1)
 */
public class SearchItem {

	private String name = "";
	/**
	 * A primitive int, so an unset type reads 0, which matches neither 1 nor 2.
	 */
	private int type;
	private List<String> entry;

	public SearchItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<String> getEntry() {
		return entry;
	}

	public void setEntry(List<String> entry) {
		this.entry = entry;
	}

	public int getEntrySize() {
		return CollectionUtil.size(entry);
	}
}
