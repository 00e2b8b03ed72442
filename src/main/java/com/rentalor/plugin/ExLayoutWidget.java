package com.rentalor.plugin;

import android.app.Activity;
import android.view.View;

/**
 * 自建布局的组件：构造时由{@link #onCreateView(Activity, Object...)}创建内容视图
 */
public abstract class ExLayoutWidget extends ExBaseWidget {

    public ExLayoutWidget(Activity activity, Object... args) {
        super(activity);
        setContentView(onCreateView(activity, args));
    }

    /**
     * 创建组件的内容视图
     *
     * @param args 构造时传入的参数
     */
    protected abstract View onCreateView(Activity activity, Object... args);

    /** 由所在界面的onResume转发 */
    public void onResume() {
    }

    /** 由所在界面的onPause转发 */
    public void onPause() {
    }
}
