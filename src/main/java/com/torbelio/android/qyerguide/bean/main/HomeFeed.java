/*
 * Holds one recommended article: title, description, cover, page URL, publish time, authors and
 * tags. tags starts as an empty ArrayList while authors starts null, so callers can iterate tags
 * directly but must null-check authors. setTags can still replace the list with null.
 */
package com.torbelio.android.qyerguide.bean.main;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐的一篇文章
 */
public class HomeFeed {

	private String title = "";
	private String page_desc = "";
	private String page_cover = "";
	private String page_url = "";
	/**
	 * Stored in seconds. Multiply by 1000 for millisecond APIs, so 60 becomes 60000.
	 */
	private long ctime; // 发布时间，秒
	private List<AuthorsEntity> authors;
	/**
	 * Created eagerly, unlike authors, so an instance that never gets tags set still returns an
	 * empty list.
	 */
	private List<String> tags = new ArrayList<String>();

	public HomeFeed() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPage_desc() {
		return page_desc;
	}

	public void setPage_desc(String page_desc) {
		this.page_desc = page_desc;
	}

	public String getPage_cover() {
		return page_cover;
	}

	public void setPage_cover(String page_cover) {
		this.page_cover = page_cover;
	}

	public String getPage_url() {
		return page_url;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public List<AuthorsEntity> getAuthors() {
		return authors;
	}

	public void setAuthors(List<AuthorsEntity> authors) {
		this.authors = authors;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * Static nested type holding only an author name, so it can be built without a HomeFeed
	 * instance.
	 */
	public static class AuthorsEntity {
	
		private String name = "";
	
		public String getName() {
			return name;
		}
	
		public void setName(String name) {
			this.name = name;
		}
	}
}
