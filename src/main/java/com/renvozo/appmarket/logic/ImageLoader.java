/*
 * Supplies the image loader's app-specific hooks. It picks the disk directory for each image type,
 * shows either the loaded bitmap or a fallback resource on an ImageView, and fetches raw image
 * bytes over HTTP. The load, cache-delete and cache-update overrides, and loadLocalImage, just
 * pass through to the base class. The HTTP fetch returns either the whole response body or null,
 * and releases its streams and connection on every path.
 */
package com.renvozo.appmarket.logic;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.renvozo.appmarket.framework.loader.BaseImageLoader;
import com.renvozo.appmarket.framework.loader.ImageType;
import com.renvozo.appmarket.framework.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader extends BaseImageLoader {
    
    private static final String TAG = "OIMImageLoader";
    
    /**
     * Fixed once, when the class loads. It ends with a separator, like the root-plus-slash
     * fallback that getSaveImageDir returns.
     */
    private static final String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getPath()+"/MTmarket/ImageCache/";
    /**
     * In milliseconds. It is applied separately to the connect and to each read.
     */
    private static final int HTTP_TIME_OUT = 20000;

    public ImageLoader() {
    }
    
    public ImageLoader(LoaderConfig defaultLoderConfig) {
        super(defaultLoderConfig);
    }
    
    @Override
    protected void saveImageLocalUrl(String loadUrl, String localPath, ImageType imageType) {
        Logger.d(TAG, "saveImageLocalUrl loadUrl:" + loadUrl + " localPath:" + localPath);
        switch (imageType) {
        }
    }

    @Override
    public String getSaveImageDir(ImageType imageType) {
        // A null imageType throws NullPointerException from this switch. Types other than the two
        // cases get the bare storage root.
        switch (imageType) {
            case CAR_AVATAR_IMG: {
                File dir = new File(IMAGE_CACHE_DIR);
    
                // Only the parent folder is created here, and only when it is missing. If that
                // creation fails, the storage root is returned instead, so the caller still gets a
                // path ending in a slash.
                if (!dir.exists()) {
                    File parentFile = dir.getParentFile();
                    if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                        return Environment.getExternalStorageDirectory().getPath() + "/";
                    }
                }
                return IMAGE_CACHE_DIR;
                    
            }
            
            // Same rule as CAR_AVATAR_IMG, and it uses the same directory.
            case CAR_MATES_IMG: {
                File dir = new File(IMAGE_CACHE_DIR);
    
                if (!dir.exists()) {
                    File parentFile = dir.getParentFile();
                    if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                        return Environment.getExternalStorageDirectory().getPath() + "/";
                    }
                }
                return IMAGE_CACHE_DIR;
                    
            }
            default:
                return Environment.getExternalStorageDirectory().getPath() + "/";
        }
    }
    
    @Override
    protected void setImage(ImageView iv, Bitmap bitmap, int tag, ImageType imageType) {
        // With no bitmap, tag is used as a drawable resource id for the view.
        if (bitmap == null) {
            iv.setImageResource(tag);
        } else {
            iv.setImageBitmap(bitmap);
        }
    }
    
    @Override
    public void loadImage(ImageView imageView, String loadUrl, LoaderConfig loaderConfig) {
        super.loadImage(imageView, loadUrl, loaderConfig);
    }
    
    /**
     * 加载内部的图片,与loadImage使用相同的加载流程
     */
    public void loadLocalImage(ImageView imageView, String loadUrl, LoaderConfig loaderConfig) {
        super.loadImage(imageView, loadUrl, loaderConfig);
    }
    
    @Override
    public void deleteMemoryCache(String loadUrl, ImageType imageType) {
        super.deleteMemoryCache(loadUrl, imageType);
    }
    
    @Override
    public void updateImageCache(String loadUrl, ImageType imageType, Bitmap bitmap) {
        super.updateImageCache(loadUrl, imageType, bitmap);
    }
    
    @Override
    protected byte[] loadServerImage(String loadUrl) {
        Logger.d(TAG, "loadServerImage loadUrl:" + loadUrl);
        URL url = null;
        InputStream is = null;
        ByteArrayOutputStream os = null;
        HttpURLConnection httpConn = null;
        
        try {
            url = new URL(loadUrl.toString());
            // An error HTTP status makes getInputStream throw an IOException, so the method
            // returns null rather than an error body.
            httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setConnectTimeout(HTTP_TIME_OUT);
            httpConn.setReadTimeout(HTTP_TIME_OUT);
            
            is = httpConn.getInputStream();
            os = new ByteArrayOutputStream();
            
            // Reads up to 1024 bytes at a time until read returns -1. Only the count actually read
            // is appended, so a 2500-byte body takes at least three reads.
            byte[] data = new byte[1024];
            int totalRead = is.read(data);
            
            while (totalRead != -1) {
                os.write(data, 0, totalRead);
                totalRead = is.read(data);
            }
            
            // The finally block still runs before this array reaches the caller.
            return os.toByteArray();
            
        } catch (MalformedURLException e) {
            Logger.e(TAG, e.toString(), e);
            
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            
        }
        
        finally {
            // Each close is guarded on its own, so a failure closing one stream still lets the
            // other close and the connection disconnect.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "is.close() exception:" + e.toString());
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "os.close() exception:" + e.toString());
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        
        // Reached only after a logged exception. Null tells the caller that no bytes were
        // obtained.
        return null;
    }
}
