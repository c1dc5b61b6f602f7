/*
 * Loads bitmaps for ImageViews on a shared pool of worker threads and shows them on the main
 * thread. The sources are the network (with an on-disk copy named by MD5), a local file path, or a
 * media store image ID. loadImage shows a default drawable, records the view's URL in
 * mPendingRequests and calls postLoadImage, which moves the URL's BitmapHolder from NEEDED to
 * LOADING and submits a task. The task decodes into the holder and posts MESSAGE_IMAGES_LOADED;
 * handleMessage then sets the image on every pending view with that URL and re-posts loads for
 * views still waiting. A per-URL failure count in mRequestFailRecord stops retrying after a limit,
 * and subclasses supply the save directory, the server fetch and the record of saved files.
 */
package com.renvozo.appmarket.framework.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.log.Logger;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.ImageUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片加载器
 */
public abstract class BaseImageLoader implements Handler.Callback {
    private static final String TAG = "BaseImageLoader";

    /**
     * Message codes handled in handleMessage: one re-submits every pending request, the other
     * carries a finished URL in msg.obj.
     */
    private static final int MESSAGE_REQUEST_LOADING = 1;
    private static final int MESSAGE_IMAGES_LOADED = 2;

    private static final int FORMAT_NAME = 4;
    private static final int FORMAT_NAME_APPEND = 15;
    /**
     * The memory cache keeps at most 30 URLs; the map starts with half that as its initial
     * capacity.
     */
    private static final int IMAGE_CACHE_CAPACITY = 30;
    /**
     * Static, so every loader instance shares these five worker threads, and at most five images
     * decode or download at once.
     */
    private static final int THREAD_POOL_MAX_SIZE = 5;
    /**
     * Read by cacheFailRecord: the first failure stores 1, the second raises it to 2, and the
     * third finds 2 >= 2 and gives up, so a URL is tried three times.
     */
    private static final int LOAD_RETRY_COUNT = 2;

    private static final float TARGET_HEAP_UTILIZATION = 0.75f;

    /**
     * Bound to the main looper with this loader as callback, so workers can hand results to
     * handleMessage, which then touches views on the UI thread.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper(), this);

    private static Executor sFixedThreadPoolExecutor = Executors.newFixedThreadPool(THREAD_POOL_MAX_SIZE);

    /**
     * URL to number of failed attempts; it is emptied by clear and resetFailRecord.
     */
    private final ConcurrentHashMap<String, Integer> mRequestFailRecord = new ConcurrentHashMap<String, Integer>();

    /** 需加载的url hanlder map */
    private final ConcurrentHashMap<ImageView, UrlHolder> mPendingRequests = new ConcurrentHashMap<ImageView, UrlHolder>();
    /** bitmap内存缓存 map（softreference） */
    private final Map<String, BitmapHolder> mBitmapCache = Collections
            .synchronizedMap(new LinkedHashMap<String, BitmapHolder>(
                    IMAGE_CACHE_CAPACITY / 2, 0.75f, true) {

                private static final long serialVersionUID = -7255226122037526457L;

                @Override
                protected boolean removeEldestEntry(
                        Map.Entry<String, BitmapHolder> eldest) {
                    // With access order enabled (third constructor argument true), a get also
                    // moves the entry to the end, so putting a 31st URL evicts the one used
                    // longest ago.
                    return size() > IMAGE_CACHE_CAPACITY;
                }
            });

    /** 默认加载配置 */
    private final LoaderConfig mDefaultLoaderConfig;

    /**
     * Pausing only holds back list images in loadImage and the batched reload in handleMessage;
     * tasks already submitted still run.
     */
    private boolean mPaused;
    /**
     * Set before MESSAGE_REQUEST_LOADING is queued and cleared when it is handled, so many
     * requestLoading calls in a row queue a single message.
     */
    private boolean mLoadingRequested;

    /**
     * One MD5 instance is used by worker threads and the main thread, which is why getMd5FileName
     * locks it.
     */
    private final MessageDigest mDigest;

    /**
     * A null config is replaced by a fresh LoaderConfig, so mDefaultLoaderConfig is never null.
     */
    public BaseImageLoader(LoaderConfig defaultLoderConfig) {
        if (defaultLoderConfig == null) {
            mDefaultLoaderConfig = new LoaderConfig();
        } else {
            mDefaultLoaderConfig = defaultLoderConfig;
        }

        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider makes construction fail at once, since network file names
            // cannot be built without it.
            throw new RuntimeException("No MD5 algorithm.");
        }
    }

    public BaseImageLoader() {
        this(new LoaderConfig());
    }

    /**
     * NEEDED, LOADING and LOADED have the same values as the BitmapHolder states that getLoadState
     * returns; LOADED_BUT_NULL comes only from getLoadState, when the soft reference has been
     * cleared.
     */
    public static class ImageLoadState {
        public static final int NEEDED = 0;
        public static final int LOADING = 1;
        public static final int LOADED = 2;
        public static final int LOADED_BUT_NULL = 3;
    }

    /**
     * 图片加载配置项
     */
    public static class LoaderConfig {
        /** 不保存 */
        public static final int SAVE_TYPE_NONE = 0;
        /** 保存原图 */
        public static final int SAVE_TYPE_ORIGINAL = 1;
        /** 保存缩略图 */
        public static final int SAVE_TYPE_THUMBNAIL = 2;

        /** 加载原图 */
        public static final int LOAD_TYPE_ORIGINAL = 0;
        /** 加载缩略图 */
        public static final int LOAD_TYPE_THUMBNAIL = 1;

        /** 来源是网络 */
        public static final int SOURCE_TYPE_NETWORK = 0;
        /** 来源是本地图片文件 */
        public static final int SOURCE_TYPE_NATIVE = 1;
        /** 来源是媒体库 */
        public static final int SOURCE_TYPE_MEDIA = 2;

        /**
         * Width and height are read only for LOAD_TYPE_THUMBNAIL, where they become the target
         * size for computeSampleSize.
         */
        private int mImageWidth;
        private int mImageHeight;
        private int mDefaultImgResId;
        private int mSaveType;
        private int mLoadType;
        /**
         * Chooses the post-decode transform in cacheImage and is handed to the subclass hooks;
         * null means no transform.
         */
        private ImageType mImageType;
        /**
         * List images are not submitted from loadImage while the loader is paused.
         */
        private boolean mIsListImage;
        /**
         * Selects the branch in the load task: SOURCE_TYPE_NETWORK (the int default 0), a file
         * path, or a numeric media store ID.
         */
        private int mSourceType;

        /**
         * Default: the default icon, no saving, full decode; source type stays 0 (network), image
         * type null and list flag false.
         */
        public LoaderConfig() {
            mDefaultImgResId = R.drawable.icon_default;
            mSaveType = SAVE_TYPE_NONE;
            mLoadType = LOAD_TYPE_ORIGINAL;
        }

        /**
         * Always decodes the full image; the size fields stay 0, which is fine because they are
         * read only for thumbnails.
         */
        public LoaderConfig(int defaultImgResId, int saveType,
                ImageType imageType, boolean isListImage, int sourceType) {
            mDefaultImgResId = defaultImgResId;
            mSaveType = saveType;
            mLoadType = LOAD_TYPE_ORIGINAL;
            mImageType = imageType;
            mIsListImage = isListImage;
            mSourceType = sourceType;
        }

        /**
         * Takes height before width and always selects LOAD_TYPE_THUMBNAIL, so the given size
         * drives the sample size.
         */
        public LoaderConfig(int defaultImgResId, int imageHeight,
                int imageWidth, int saveType, ImageType imageType,
                boolean isListImage, int sourceType) {
            mDefaultImgResId = defaultImgResId;
            mImageHeight = imageHeight;
            mImageWidth = imageWidth;
            mSaveType = saveType;
            mLoadType = LOAD_TYPE_THUMBNAIL;
            mImageType = imageType;
            mIsListImage = isListImage;
            mSourceType = sourceType;
        }
    }

    /**
     * 保存url和loaderconfig的封装类
     */
    private static class UrlHolder {
        /**
         * Pairs the URL with the config it was requested with, so a delayed reload uses the same
         * source type, size and transform.
         */
        private String mLoadUrl;
        private LoaderConfig mLoaderConfig;

        public UrlHolder(String loadUrl, LoaderConfig loaderConfig) {
            mLoadUrl = loadUrl;
            mLoaderConfig = loaderConfig;
        }

        @SuppressWarnings("unused")
        private void resetHolder(String loadUrl, LoaderConfig loaderConfig) {
            mLoadUrl = loadUrl;
            mLoaderConfig = loaderConfig;
        }
    }

    /**
     * bitmap内存缓存封装类
     */
    private static class BitmapHolder {
        /**
         * Life cycle: NEEDED becomes LOADING in postLoadImage, then LOADED on a good decode or
         * back to NEEDED through cacheFailRecord. LOADED with a null reference means retries ran
         * out, and the default image is shown.
         */
        private static final int LOADED = 2;
        private static final int LOADING = 1;
        private static final int NEEDED = 0;

        /**
         * The garbage collector may clear this under memory pressure; loadCachedImage and
         * getLoadState check for that.
         */
        private SoftReference<Bitmap> mBitmapRef;
        private int mState;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MESSAGE_REQUEST_LOADING:
            // Cleared before the pause check so that a later requestLoading, for example from
            // resume, can queue a new message.
            mLoadingRequested = false;
            if (!mPaused) {
                // Only runs when not paused; the pending views stay queued for resume.
                actualRequestLoading();
            }
            break;

        case MESSAGE_IMAGES_LOADED:
            processLoadedImages(String.valueOf(msg.obj));
            break;
        }
        // Returning true tells the Handler the message was consumed.
        return true;
    }

    public void loadImage(ImageView imageView, String loadUrl) {
        loadImage(imageView, loadUrl, null);
    }

    /**
     * Sets images directly on the view, so it must be called on the main thread, like
     * processLoadedImages, which reads the same pending map.
     */
    public void loadImage(ImageView imageView, String loadUrl,
            LoaderConfig config) {
        if (config == null) {
            config = mDefaultLoaderConfig;
        }

        // An empty URL shows the default and drops any pending entry, so an earlier load for this
        // view can no longer overwrite it.
        if (TextUtils.isEmpty(loadUrl)) {
            setImage(imageView, null, config.mDefaultImgResId,
                    config.mImageType);
            mPendingRequests.remove(imageView);
        } else {
            // The cache is tried only when a holder with a live reference exists. A given-up
            // holder (LOADED, null reference) skips this branch, and postLoadImage then submits
            // nothing because its state is not NEEDED.
            BitmapHolder bitmapHolder = mBitmapCache.get(loadUrl);
            if (bitmapHolder != null && bitmapHolder.mBitmapRef != null) {
                boolean isLoaded = loadCachedImage(imageView, loadUrl, config);
                if (isLoaded) {
                    mPendingRequests.remove(imageView);
                    return;
                }
            }

            // The placeholder goes up at once so the view does not keep an earlier bitmap while
            // this URL loads.
            setImage(imageView, null, config.mDefaultImgResId,
                    config.mImageType);

            // A second request for the same URL on a view that is already pending discards the
            // memory entry and the saved file for this URL, so the image is fetched again rather
            // than served from cache.
            if (mPendingRequests.containsKey(imageView)) {
                UrlHolder pendingHolder = mPendingRequests.remove(imageView);

                if (pendingHolder != null && loadUrl.equals(pendingHolder.mLoadUrl)) {
                    deleteMemoryCache(loadUrl, config.mImageType);
                    deleteImageCache(loadUrl, config.mImageType);
                }

                // Each view maps to exactly one UrlHolder, so the newest request for a view
                // replaces any older URL.
                UrlHolder urlHolder = new UrlHolder(loadUrl, config);
                mPendingRequests.put(imageView, urlHolder);
            } else {
                UrlHolder urlHolder = new UrlHolder(loadUrl, config);
                mPendingRequests.put(imageView, urlHolder);
            }

            // Non-list images load at once even while paused; paused list images wait until resume
            // calls requestLoading.
            if (!config.mIsListImage || !mPaused) {
                postLoadImage(loadUrl, config);
            }
        }
    }

    /**
     * The base class ignores imageType; overrides receive it with the bitmap, or with the drawable
     * to use when the bitmap is null.
     */
    protected void setImage(ImageView imageView, Bitmap bitmap, int drawableId,
            ImageType imageType) {
        if (bitmap == null) {
            imageView.setImageResource(drawableId);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 获取该图片的保存地址
     * 
     * @param imageType
     *            图片资源类型
     * @return
     */
    protected abstract String getSaveImageDir(ImageType imageType);

    /**
     * 保存图片的本地地址
     * 
     * @param loadUrl
     *            图片加载地址
     * @param filePath
     *            保存路径
     * @param imageType
     *            图片资源类型
     */
    protected abstract void saveImageLocalUrl(String loadUrl, String filePath,
            ImageType imageType);

    /**
     * 从服务器读取图片
     * 
     * @param loadUrl
     *            图片加载地址
     * @return 图片字节数组
     */
    protected abstract byte[] loadServerImage(String loadUrl);

    /**
     * 加载内存缓存图片
     * 
     * @param imageView
     * @param loadUrl
     * @param config
     * @return
     */
    private boolean loadCachedImage(ImageView imageView, String loadUrl,
            LoaderConfig config) {
        // Called both from loadImage and when a load finishes. A missing holder is created in
        // NEEDED so that postLoadImage can start it.
        BitmapHolder bitmapHolder = mBitmapCache.get(loadUrl);
        if (bitmapHolder == null) {
            bitmapHolder = new BitmapHolder();
            mBitmapCache.put(loadUrl, bitmapHolder);
            bitmapHolder.mState = BitmapHolder.NEEDED;
        }

        // 已加载完成则为该view设置缓存图片（或默认图片），返回true
        if (bitmapHolder.mState == BitmapHolder.LOADED) {
            if (bitmapHolder.mBitmapRef == null) {
                setImage(imageView, null, config.mDefaultImgResId,
                        config.mImageType);
                return true;
            }
            Bitmap cacheBitmap = bitmapHolder.mBitmapRef.get();
            if (cacheBitmap != null) {
                setImage(imageView, cacheBitmap, config.mDefaultImgResId,
                        config.mImageType);
                return true;
            } else {
                // The soft reference was cleared: the dead reference is dropped and control falls
                // through, so the image is fetched again.
                bitmapHolder.mBitmapRef = null;
            }
        }
        Logger.d(TAG, "loadCachedImage NEEDED:" + loadUrl);
        // 被回收，或未下载
        setImage(imageView, null, config.mDefaultImgResId, config.mImageType);
        // Every path that reaches here leaves the holder in NEEDED, even one that was LOADING, so
        // the next postLoadImage submits a task.
        bitmapHolder.mState = BitmapHolder.NEEDED;
        return false;
    }

    /**
     * 若图片未下载，则进行加载
     * 
     * @param loadUrl
     * @param config
     */
    private void postLoadImage(String loadUrl, LoaderConfig config) {
        BitmapHolder bitmapHolder = mBitmapCache.get(loadUrl);
        if (bitmapHolder == null) {
            bitmapHolder = new BitmapHolder();
            mBitmapCache.put(loadUrl, bitmapHolder);
            bitmapHolder.mState = BitmapHolder.NEEDED;
            Logger.d(TAG, "postLoadImage NEEDED:" + loadUrl);
        }
        // Only NEEDED submits, so several views asking for one URL share a single task; LOADING
        // and LOADED submit nothing.
        if (bitmapHolder.mState == BitmapHolder.NEEDED) {
            bitmapHolder.mState = BitmapHolder.LOADING;
            obtainUrlToLoad(loadUrl, config, bitmapHolder);
        }
    }

    /**
     * 
     * @param loadUrl
     *            图片加载地址
     * @param config
     *            图片加载配置
     * @param bitmapHolder
     *            图片的内存缓存
     */
    private void obtainUrlToLoad(final String loadUrl,
            final LoaderConfig config, final BitmapHolder bitmapHolder) {
        // The fields keep the bytes, the decoded bitmap and the cache path of one run of this
        // task.
        Runnable task = new Runnable() {
            byte[] data = null;
            Bitmap bitmap = null;
            String filePath = null;

            @Override
            public void run() {
                try {
                    if (config.mSourceType == LoaderConfig.SOURCE_TYPE_NATIVE) {
                        // Returning here leaves the holder in LOADING, so the finally block counts
                        // it as a failure; no loaded message is sent.
                        if (!Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)
                                || TextUtils.isEmpty(loadUrl)) {
                            return;
                        }
                        // For native sources, loadUrl is used directly as a file path.
                        File file = new File(loadUrl);
                        if (file.exists()) {
                            data = FileUtil.fileToByte(file);
                            bitmap = cacheImage(data, loadUrl, config,
                                    bitmapHolder);

                            // When ImageUtil reports a positive degree for the file, the rotated
                            // bitmap replaces the cached one. The unrotated one is recycled only
                            // if a different object came back.
                            int degree = ImageUtil.readPictureDegree(loadUrl);
                            if (degree > 0 && bitmap != null) {
                                Bitmap newBitmap = ImageUtil
                                        .rotaintBitmap(degree, bitmap);
                                if (newBitmap != null) {
                                    bitmapHolder.mState = BitmapHolder.LOADED;
                                    bitmapHolder.mBitmapRef = new SoftReference<Bitmap>(
                                            newBitmap);
                                    if (!newBitmap.equals(bitmap)) {
                                        bitmap.recycle();
                                    }
                                }
                            }
                            // Sent whether or not decoding worked; on failure cacheFailRecord has
                            // already reset the state, so the matching views stay pending and are
                            // retried.
                            sendImageLoadedMessage(loadUrl);
                        } else {
                            return;
                        }
                    } else if (config.mSourceType == LoaderConfig.SOURCE_TYPE_MEDIA) {
                        // loadUrl must be a numeric media ID. A non-numeric value throws
                        // NumberFormatException, which is caught below, and the finally block
                        // counts it as a failure.
                        bitmap = loadMediaImage(Long.parseLong(loadUrl),
                                config, bitmapHolder);
                        if (bitmap != null) {
                            bitmapHolder.mState = BitmapHolder.LOADED;
                            bitmapHolder.mBitmapRef = new SoftReference<Bitmap>(
                                    bitmap);
                        } else {
                            cacheFailRecord(loadUrl, bitmapHolder);
                        }
                        sendImageLoadedMessage(loadUrl);
                    } else {
                        // 加载本地缓存图片
                        filePath = getSaveImageDir(config.mImageType)
                                + getMd5FileName(loadUrl);
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)
                                && !TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            // A disk hit decodes the saved file and returns without a network
                            // request or a new save.
                            if (file.exists()) {
                                data = FileUtil.fileToByte(file);
                                cacheImage(data, loadUrl, config, bitmapHolder);
                                sendImageLoadedMessage(loadUrl);
                                return;
                            }
                        }
                        // When getSaveFlow() is true, nothing is downloaded; the holder is removed
                        // from the cache, so a later loadImage starts with a new NEEDED holder.
                        if (!SharePreferencesUtil.getInstance().getSaveFlow()) {
                            // 加载网络图片
                            data = loadServerImage(loadUrl);
                            bitmap = cacheImage(data, loadUrl, config,
                                    bitmapHolder);
                            sendImageLoadedMessage(loadUrl);
                            // Without data or a target path there is nothing to save, and both
                            // caches for this URL are dropped unless its retries are used up.
                            if (data == null || TextUtils.isEmpty(filePath)) {
                                if (bitmapHolder.mState != BitmapHolder.LOADED) {
                                    deleteImageCache(loadUrl, config.mImageType);
                                    deleteMemoryCache(loadUrl, config.mImageType);
                                }
                                return;
                            }
                            // Both forms are passed because an original save writes the raw bytes,
                            // while a thumbnail save re-encodes the decoded bitmap.
                            cacheFile(data, loadUrl, bitmap, config, filePath);
                        } else {// 省流量
                            mBitmapCache.remove(loadUrl);
                        }
                    }
                } catch (IOException e) {
                    Logger.e(TAG, "get file cache exception", e);
                } catch (Exception e) {
                    Logger.e(TAG, "obtainUrlToLoad exception", e);
                } catch (OutOfMemoryError e) {
                    Logger.e(TAG, "obtainUrlToLoad OutOfMemoryError", e);
                } finally {
                    // Early returns, exceptions and OutOfMemoryError all leave LOADING; recording
                    // a failure here moves the holder to NEEDED or to given up. A holder left in
                    // LOADING would never be submitted again.
                    if (bitmapHolder.mState == BitmapHolder.LOADING) {
                        cacheFailRecord(loadUrl, bitmapHolder);
                    }
                }
            }
        };
        // Tasks queue on the shared pool; nothing here cancels them when a view's request changes.
        sFixedThreadPoolExecutor.execute(task);
    }

    private void sendImageLoadedMessage(String loadUrl) {
        Logger.d(TAG, "sendImageLoadedMessage loadUrl:" + loadUrl);
        Message msg = new Message();
        msg.what = MESSAGE_IMAGES_LOADED;
        msg.obj = loadUrl;
        mMainThreadHandler.sendMessage(msg);
    }

    private void cacheFile(byte[] imageData, String loadUrl, Bitmap bitmap,
            LoaderConfig config, String filePath) {
        // Nothing is written for SAVE_TYPE_NONE or without mounted external storage; an existing
        // file is kept as it is.
        if (config.mSaveType != LoaderConfig.SAVE_TYPE_NONE
                && Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
            File file = new File(filePath);
            if (file.exists()) {
                Logger.d(TAG, "cacheFile exists:" + filePath + " loadUrl:"
                        + loadUrl);
            } else {
                if (config.mSaveType == LoaderConfig.SAVE_TYPE_ORIGINAL) {
                    file = FileUtil.byteToFile(imageData, filePath);
                } else if (config.mSaveType == LoaderConfig.SAVE_TYPE_THUMBNAIL) {
                    byte[] data = ImageUtil.bitmap2Bytes(bitmap);
                    file = FileUtil.byteToFile(data, filePath);
                }

                // The subclass is told about the file only once it exists on disk.
                if (file != null && file.exists()) {
                    saveImageLocalUrl(loadUrl, filePath, config.mImageType);
                }
            }
        }
    }

    /**
     * Decodes the bytes, applies the transform for the image type and stores the result in the
     * holder. Null data or a failed decode goes to cacheFailRecord instead, and the holder's new
     * state tells the caller what happened.
     */
    private Bitmap cacheImage(byte[] imageData, String loadUrl,
            LoaderConfig config, BitmapHolder bitmapHolder) {
        Bitmap bitmap = null;
        if (imageData != null) {
            try {
                if (config.mLoadType == LoaderConfig.LOAD_TYPE_ORIGINAL) {
                    bitmap = BitmapFactory.decodeByteArray(imageData, 0,
                            imageData.length, null);
                } else if (config.mLoadType == LoaderConfig.LOAD_TYPE_THUMBNAIL) {
                    bitmap = decodeThumbnailBitmap(imageData,
                            config.mImageWidth, config.mImageHeight);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Logger.e(TAG, "cacheBitmap OutOfMemoryError");
            }
        }
        if (bitmap != null) {
            // After the transform, the old bitmap is recycled only when a different non-null
            // bitmap came back; a null result falls back to the untransformed bitmap.
            if (config.mImageType == ImageType.CIRCLE_IMG
                    || config.mImageType == ImageType.CAR_AVATAR_IMG) {
                Bitmap oldBitmap = bitmap;
                bitmap = ImageUtil.toCircleBitmap(oldBitmap);
                if (null != bitmap && !bitmap.equals(oldBitmap)) {
                    oldBitmap.recycle();
                } else {
                    bitmap = oldBitmap;
                }
            } else if (config.mImageType == ImageType.CAR_COMPRESS) {
                Bitmap oldBitmap = bitmap;
                bitmap = ImageUtil.compressBitmap(oldBitmap);
                if (null != bitmap && !bitmap.equals(oldBitmap)) {
                    oldBitmap.recycle();
                } else {
                    bitmap = oldBitmap;
                }
            }
            // Only a non-null bitmap reaches LOADED with a live reference; LOADED with null comes
            // from cacheFailRecord.
            bitmapHolder.mState = BitmapHolder.LOADED;
            bitmapHolder.mBitmapRef = new SoftReference<Bitmap>(bitmap);
        } else {
            cacheFailRecord(loadUrl, bitmapHolder);
            Logger.d(TAG, "cacheImage bitmap is null:" + loadUrl);
        }
        return bitmap;
    }

    /**
     * Example: a URL that fails three times goes from absent, to 1 (NEEDED), to 2 (NEEDED), then
     * stays at 2 and becomes LOADED with no bitmap. From then on loadCachedImage shows the
     * default.
     */
    private void cacheFailRecord(String loadUrl, BitmapHolder bitmapHolder) {
        if (mRequestFailRecord.containsKey(loadUrl)) {
            int loadCount = mRequestFailRecord.get(loadUrl);
            if (loadCount >= LOAD_RETRY_COUNT) {
                bitmapHolder.mState = BitmapHolder.LOADED;
            } else {
                bitmapHolder.mState = BitmapHolder.NEEDED;
                mRequestFailRecord.put(loadUrl, ++loadCount);
            }
        } else {
            bitmapHolder.mState = BitmapHolder.NEEDED;
            mRequestFailRecord.put(loadUrl, 1);
        }
    }

    /**
     * For LOAD_TYPE_ORIGINAL this returns the media store's MICRO_KIND thumbnail, not the full
     * image; LOAD_TYPE_THUMBNAIL decodes MINI_KIND scaled to the config size.
     */
    private Bitmap loadMediaImage(long imageId, LoaderConfig config,
            BitmapHolder bitmapHolder) {
        Bitmap bitmap = null;
        try {
            if (config.mLoadType == LoaderConfig.LOAD_TYPE_ORIGINAL) {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(MarketApp
                        .getContext().getContentResolver(), imageId,
                        MediaStore.Images.Thumbnails.MICRO_KIND, null);
            } else if (config.mLoadType == LoaderConfig.LOAD_TYPE_THUMBNAIL) {
                bitmap = decodeThumbnailBitmap(imageId, config.mImageWidth,
                        config.mImageHeight);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Two passes: the first, with inJustDecodeBounds, only fills outWidth and outHeight; the
     * second decodes with the sample size computed from them.
     */
    private Bitmap decodeThumbnailBitmap(long imageId, int newWidth,
            int newHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        MediaStore.Images.Thumbnails.getThumbnail(MarketApp.getContext()
                .getContentResolver(), imageId,
                MediaStore.Images.Thumbnails.MINI_KIND, opt);
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = computeSampleSize(opt.outWidth, opt.outHeight,
                newWidth, newHeight);
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(MarketApp
                .getContext().getContentResolver(), imageId,
                MediaStore.Images.Thumbnails.MINI_KIND, opt);
        return bitmap;
    }

    /**
     * The same two-pass decode for raw bytes: the bounds pass allocates no pixels, and the real
     * decode is scaled down by the computed sample size.
     */
    private Bitmap decodeThumbnailBitmap(byte[] data, int newWidth, int newHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = computeSampleSize(opt.outWidth, opt.outHeight,
                newWidth, newHeight);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        return bitmap;
    }

    /**
     * Takes the larger of the two rounded-up ratios. Example: 1200x800 to 300x300 gives heightDiv
     * ceil(800/300)=3 and widthDiv ceil(1200/300)=4, so 4; an image already within the target
     * gives 1. BitmapFactory may round the value down to a power of two.
     */
    private int computeSampleSize(int width, int height, int newWidth,
            int newHeight) {
        int sampleSize = 1;
        int widthDiv = 1;
        int heightDiv = 1;

        if (height > newHeight) {
            heightDiv = (int) Math.ceil((float) height / (float) newHeight);
        }
        if (width > newWidth) {
            widthDiv = (int) Math.ceil((float) width / (float) newWidth);
        }
        if (heightDiv > widthDiv) {
            sampleSize = heightDiv;
        } else {
            sampleSize = widthDiv;
        }

        return sampleSize;
    }

    /**
     * Writes two lower-case hex digits per byte, high nibble first; masking with 0xf removes sign
     * extension, so byte -1 gives "ff". MD5's 16 bytes give 32 characters, and digest() resets the
     * instance afterwards.
     */
    private String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }

    /**
     * The lock covers update and digest together, so concurrent callers cannot mix their input
     * into one hash; getBytes uses the platform default charset.
     */
    private String getMd5FileName(String url) {
        synchronized (mDigest) {
            mDigest.update(url.getBytes());
            return getHashString(mDigest);
        }
    }

    private void requestLoading() {
        if (!mLoadingRequested) {
            mLoadingRequested = true;
            mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * Re-posts every pending URL; postLoadImage submits only NEEDED ones, so a URL shared by
     * several views, or one already loading, is not submitted twice.
     */
    private void actualRequestLoading() {
        Iterator<UrlHolder> iterator = mPendingRequests.values().iterator();
        while (iterator.hasNext()) {
            UrlHolder urlHolder = iterator.next();
            postLoadImage(urlHolder.mLoadUrl, urlHolder.mLoaderConfig);
        }
    }

    /**
     * Views whose URL matches and whose image is now cached or given up leave pending. A view
     * whose decode failed with retries left stays, and requestLoading then submits it again, going
     * once more through cacheFailRecord.
     */
    private void processLoadedImages(String loadUrl) {
        Logger.d(TAG, "processLoadedImages loadUrl:" + loadUrl);
        Iterator<ImageView> iterator = mPendingRequests.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView imageView = iterator.next();
            UrlHolder urlHolder = mPendingRequests.get(imageView);
            if (loadUrl.equals(urlHolder.mLoadUrl)) {
                boolean isLoaded = loadCachedImage(imageView, urlHolder.mLoadUrl,
                        urlHolder.mLoaderConfig);
                if (isLoaded) {
                    // ConcurrentHashMap's weakly consistent key iterator allows this removal
                    // during the loop without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }

        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    /**
     * Returns a BitmapHolder state, or LOADED_BUT_NULL when a loaded bitmap's soft reference was
     * cleared; a given-up holder with a null reference still reports LOADED.
     */
    public int getLoadState(String loadUrl) {
        int state = BitmapHolder.NEEDED;
        if (mBitmapCache.containsKey(loadUrl)) {
            BitmapHolder holder = mBitmapCache.get(loadUrl);
            state = holder.mState;
            if (state == BitmapHolder.LOADED && holder.mBitmapRef != null) {
                Bitmap bitmap = holder.mBitmapRef.get();
                if (bitmap == null) {
                    state = ImageLoadState.LOADED_BUT_NULL;
                }
            }
        }
        return state;
    }

    /**
     * Pauses first, then drops all pending views, failure counts and cached holders; saved files
     * are kept.
     */
    public void stop() {
        pause();
        clear();
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        // Pending views that were held back while paused are submitted again through one coalesced
        // message.
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    public void clear() {
        mPendingRequests.clear();
        mRequestFailRecord.clear();
        mBitmapCache.clear();
    }

    /**
     * Holders that gave up (LOADED with a null reference) go back to NEEDED and the counts are
     * cleared, so those URLs get a fresh set of three tries.
     */
    public void resetFailRecord() {
        if (mRequestFailRecord.size() > 0) {
            Iterator<String> iterator = mRequestFailRecord.keySet().iterator();
            while (iterator.hasNext()) {
                String loadUrl = iterator.next();
                BitmapHolder bitmapHolder = mBitmapCache.get(loadUrl);
                if (bitmapHolder != null) {
                    if (bitmapHolder.mBitmapRef == null) {
                        if (bitmapHolder.mState == BitmapHolder.LOADED) {
                            bitmapHolder.mState = BitmapHolder.NEEDED;
                        }
                    }
                }
            }
            mRequestFailRecord.clear();
        }
    }

    /**
     * Removes the saved file named by the URL's MD5 and drops the URL's memory holder, so the next
     * load starts over from the network.
     */
    public void deleteImageCache(String imageUrl, ImageType imageType) {
        String filePath = getSaveImageDir(imageType)
                + getMd5FileName(imageUrl);
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        if (mBitmapCache.containsKey(imageUrl)) {
            mBitmapCache.remove(imageUrl);
        }
        if (mRequestFailRecord.contains(imageUrl)) {
            mBitmapCache.remove(imageUrl);
        }
    }

    /**
     * Drops only the memory holder for the URL and leaves the saved file in place; imageType is
     * not used here.
     */
    public void deleteMemoryCache(String imageUrl, ImageType imageType) {
        if (mBitmapCache.containsKey(imageUrl)) {
            mBitmapCache.remove(imageUrl);
        }
        if (mRequestFailRecord.contains(imageUrl)) {
            mBitmapCache.remove(imageUrl);
        }
    }

    /**
     * Writes the given bitmap as the URL's disk copy after clearing the old file and holder, so
     * the next load decodes the new file; the subclass is told only if the write produced a file.
     */
    public void updateImageCache(String imageUrl, ImageType imageType,
            Bitmap bitmap) {
        String filePath = getSaveImageDir(imageType)
                + getMd5FileName(imageUrl);
        deleteImageCache(imageUrl, imageType);
        byte[] data = ImageUtil.bitmap2Bytes(bitmap);
        File file = FileUtil.byteToFile(data, filePath);
        if (file != null && file.exists()) {
            saveImageLocalUrl(imageUrl, filePath, imageType);
        }
    }

    public LoaderConfig getDefaultLoaderConfig() {
        return mDefaultLoaderConfig;
    }

}
