/*
 * greenDAO entity mapped to the PURCHASE_INFO_FOR_DB table. PurchaseInfoForDbDao builds instances
 * through the five-argument constructor and stores them by reading the getters.
 */
package com.torbelio.android.qyerguide.bean.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A bought guide of the signed-in user: the guide id, its name, whether the whole guide is bought
 * and the ids of its bought pages, comma separated.
 */
@Entity
public class PurchaseInfoForDb {

    /**
     * A null id on insert lets SQLite assign the next row id, which the DAO then writes back into
     * this field.
     */
    @Id(autoincrement = true)
    private Long id;
    private String jnId;
    private String name;
    /**
     * is_purchased is a primitive, so it is never null. It is stored in a NOT NULL integer column
     * as 1 or 0.
     */
    private boolean is_purchased;
    /**
     * buy_pages is kept as one string; nothing in this class splits or checks it.
     */
    private String buy_pages;

    /**
     * The order of the arguments matches column indices 0 to 4 that the DAO reads in readEntity.
     */
    public PurchaseInfoForDb(Long id, String jnId, String name, boolean is_purchased,
            String buy_pages) {
        this.id = id;
        this.jnId = jnId;
        this.name = name;
        this.is_purchased = is_purchased;
        this.buy_pages = buy_pages;
    }

    public PurchaseInfoForDb() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJnId() {
        return this.jnId;
    }

    public void setJnId(String jnId) {
        this.jnId = jnId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIs_purchased() {
        return this.is_purchased;
    }

    public void setIs_purchased(boolean is_purchased) {
        this.is_purchased = is_purchased;
    }

    public String getBuy_pages() {
        return this.buy_pages;
    }

    public void setBuy_pages(String buy_pages) {
        this.buy_pages = buy_pages;
    }
}
