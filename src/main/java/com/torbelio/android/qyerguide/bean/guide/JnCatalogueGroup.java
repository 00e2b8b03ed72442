/*
 * Declares no fields; instances carry no data beyond their type.
 */
package com.torbelio.android.qyerguide.bean.guide;

/**
 * 锦囊详情的一级目录；客户端目前不读取其内容
 */
public class JnCatalogueGroup {

	public JnCatalogueGroup() {
	}
}
