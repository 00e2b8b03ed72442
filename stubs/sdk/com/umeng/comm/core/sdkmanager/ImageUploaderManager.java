// Stand-in for the Umeng community SDK (its server is not served): hands out the image uploader in use.
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.image.ImageUploader;

public class ImageUploaderManager {

    private static final ImageUploaderManager sInstance = new ImageUploaderManager();

    private final ImageUploader mUploader = new ImageUploader();

    public static ImageUploaderManager getInstance() {
        return sInstance;
    }

    public ImageUploader getCurrentSDK() {
        return mUploader;
    }
}
