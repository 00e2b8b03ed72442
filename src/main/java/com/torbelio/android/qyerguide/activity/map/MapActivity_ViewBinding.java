/*
 * Connects MapActivity's view fields to the views in its layout and later releases them. The
 * constructor looks up each required view by id under a source view and assigns it to the matching
 * field. unbind clears the same eight fields.
 */
package com.torbelio.android.qyerguide.activity.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;

/**
 * MapActivity的注解<br>
 */
public class MapActivity_ViewBinding implements Unbinder {
    private MapActivity target;

    @UiThread
    public MapActivity_ViewBinding(MapActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MapActivity_ViewBinding(MapActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type. The quoted field
        // name is used in that error message.
        target.maplayout = Utils.findRequiredViewAsType(source, R.id.maplayout, "field 'maplayout'", FrameLayout.class);
        target.sdvPhoto = Utils.findRequiredViewAsType(source, R.id.sdv_photo, "field 'sdvPhoto'", AsyncImageView.class);
        target.jtvCnname = Utils.findRequiredViewAsType(source, R.id.jtv_cnname, "field 'jtvCnname'", TextView.class);
        target.jtvEnname = Utils.findRequiredViewAsType(source, R.id.jtv_enname, "field 'jtvEnname'", TextView.class);
        target.ivPath = Utils.findRequiredViewAsType(source, R.id.iv_path, "field 'ivPath'", ImageView.class);
        target.poiMapLocationBar = Utils.findRequiredViewAsType(source, R.id.poi_map_location_bar, "field 'poiMapLocationBar'", RelativeLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.poiMapPathBtn = Utils.findRequiredViewAsType(source, R.id.poi_map_path_btn, "field 'poiMapPathBtn'", RelativeLayout.class);
    }

    /**
     * Runs only once: a second call finds target null and throws IllegalStateException. The
     * reference to the activity is dropped before its fields are cleared, so nothing here keeps
     * the activity reachable afterwards.
     */
    @CallSuper
    @Override
    public void unbind() {
        MapActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.maplayout = null;
        target.sdvPhoto = null;
        target.jtvCnname = null;
        target.jtvEnname = null;
        target.ivPath = null;
        target.poiMapLocationBar = null;
        target.llContent = null;
        target.poiMapPathBtn = null;
    }
}
