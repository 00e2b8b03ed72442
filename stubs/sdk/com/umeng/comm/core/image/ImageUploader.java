// Stand-in for the Umeng community SDK (its server is not served): uploads local images to the stand-in community server.
package com.umeng.comm.core.image;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.http.task.HttpTaskUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.ImageItem;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Blocking: call it off the main thread. Each file goes up in its own request through the app's
 * shared HTTP client, its bytes in base64; the server answers with the image's URLs.
 */
public class ImageUploader {

    /**
     * Returns the uploaded images in the order of the paths; a file that fails is left out, so a
     * shorter list means some failed.
     */
    public List<ImageItem> upload(List<String> imagePaths) {
        List<ImageItem> items = new ArrayList<ImageItem>();
        for (String path : imagePaths) {
            ImageItem item = uploadImage(path);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private ImageItem uploadImage(String path) {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            file.close();

            HttpTaskParams params = HttpTaskParams.newPost(CommunitySDK.HOST + "upload_image");
            params.addParam("name", new File(path).getName());
            params.addParam("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
            HttpPost post = new HttpPost();
            HttpTaskUtil.setParamsByPostRequest(post, params.getUrl(), params.getStringParams(), params.getHeaders());
            HttpEntity entity = HttpTask.getmHttpTaskClient().executeHttpEntity(post);
            String body = EntityUtils.toString(entity, "UTF-8");
            entity.consumeContent();

            JSONObject json = JSON.parseObject(body);
            return json.getIntValue("errCode") == 0 ? json.getObject("result", ImageItem.class) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
