/*
 * Reads files bundled in the app's assets through the AssetManager of ExApplication.getContext(),
 * as a decoded bitmap, a file descriptor or text. Each reader swallows its failure and returns a
 * fallback: null for the bitmap and descriptor, an empty string for text.
 */
package com.rentalor.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentalor.context.ExApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
	
	public static Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = ExApplication.getContext().getAssets(); 
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	public static AssetFileDescriptor getAssetFileDescriptor(String filePath) {
		AssetFileDescriptor descriptor=null;
		try {
			descriptor = ExApplication.getContext().getAssets().openFd(filePath);
		} catch (Exception e) {
			if(LogMgr.isDebug()) e.printStackTrace();
		}
		return descriptor; 
	}
	
    public static String getTextByUtf8(String assetsPath) {
        return getText(assetsPath, "utf-8");
    }

    /**
     * Lines are joined with no separator because readLine drops line endings, so an asset holding
     * "a", newline, "b" comes back as "ab". An unknown charset name, missing asset or read error
     * all give "", and the reader is closed in finally on both paths.
     */
    public static String getText(String assetsPath, String charSetName) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(ExApplication.getContext().getAssets()
                    .open(assetsPath), charSetName));
            StringBuilder sb = new StringBuilder();
            String temp = null;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            return sb.toString();
        } catch (Exception e) {
        	if(LogMgr.isDebug()) e.printStackTrace();
            return "";
        } finally {
                IOUtil.closeReader(br);
        }

    }
	
}
