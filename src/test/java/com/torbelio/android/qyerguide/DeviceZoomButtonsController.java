package com.torbelio.android.qyerguide;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implements;

/**
 * The host's part for maps: Robolectric's own shadow of ZoomButtonsController skips the
 * constructor, which leaves the zoom controls null, so every osmdroid MapView (it builds one and
 * sets its buttons) throws. This shadow replaces it and shadows nothing, so the framework's code
 * runs as on a device. Named in robolectric.properties.
 */
@Implements(ZoomButtonsController.class)
public class DeviceZoomButtonsController {
}
