/*
 * Describes one node of the guide category tree: names, a guide count, a cover, a description and
 * a list of JnCountry children. The selected flag is plain in-memory state that callers set and
 * read. The class is Serializable with a fixed serialVersionUID, so the child list is serialized
 * along with the rest of the object.
 */
package com.torbelio.android.qyerguide.bean.guide;

import com.rentalor.util.CollectionUtil;
import com.rentalor.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 攻略分类
 */
public class JnCategory implements Serializable {

	private static final long		serialVersionUID	= 1L;

	private String					id					= "";
	private String					cn_name				= "";				//攻略分类名称
	private String					en_name				= "";
	private String					py_name				= "";				//攻略分类拼音
	private String					guide_count			= "";				//该大洲下面的攻略数量
	private String					parentid			= "";				//0为大洲
	private String					cover_url			= "";				// 封面图片 URL
	private String					child_desc			= "";				//简介

	/**
	 * Starts as an empty list. setChild_nodes replaces the reference outright and getChild_nodes
	 * hands out that same list, so edits made through either one are seen by this object.
	 */
	private ArrayList<JnCountry>	child_nodes			= new ArrayList<JnCountry>();

	private boolean					selected;

	public JnCategory() {
	}

	/**
	 * Goes through the setters so the id and name get the same filterNull treatment as values set
	 * later.
	 */
	public JnCategory(String id, String cnName) {
		setId(id);
		setCn_name(cnName);
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = TextUtil.filterNull(id);
	}

	public void setSelected(boolean isSelect) {
		this.selected = isSelect;
	}

	public boolean isSelected() {
		return selected;
	}

	public ArrayList<JnCountry> getChild_nodes() {
		return this.child_nodes;
	}

	public void setChild_nodes(ArrayList<JnCountry> child_nodes) {
		this.child_nodes = child_nodes;
	}

	/**
	 * The count comes from CollectionUtil.size on whatever list setChild_nodes last stored.
	 */
	public int getCountriesSize() {
		return CollectionUtil.size(child_nodes);
	}

	public String getCn_name() {
		return this.cn_name;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = TextUtil.filterNull(cn_name);
	}

	public String getEn_name() {
		return en_name;
	}

	public void setEn_name(String en_name) {
		this.en_name = TextUtil.filterNull(en_name);
	}

	public String getPy_name() {
		return this.py_name;
	}

	public void setPy_name(String py_name) {
		this.py_name = TextUtil.filterNull(py_name);
	}

	public String getGuide_count() {
		return this.guide_count;
	}

	public void setGuide_count(String guide_count) {
		this.guide_count = TextUtil.filterNull(guide_count);
	}

	public String getParentid() {
		return this.parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = TextUtil.filterNull(parentid);
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = TextUtil.filterNull(cover_url);
	}

	public String getChild_desc() {
		return child_desc;
	}

	public void setChild_desc(String child_desc) {
		this.child_desc = child_desc;
	}

}
