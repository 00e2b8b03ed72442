package com.rentalor.plugin;

import android.app.Activity;
import android.view.View;

/**
 * 包装已有视图的组件：构造时由{@link #onInitView(View, Object...)}初始化传入的视图
 */
public abstract class ExViewWidget extends ExBaseWidget {

    public ExViewWidget(Activity activity, View contentView, Object... args) {
        super(activity);
        setContentView(contentView);
        onInitView(contentView, args);
    }

    /**
     * 初始化内容视图
     *
     * @param args 构造时传入的参数
     */
    protected abstract void onInitView(View contentView, Object... args);
}
