/*
 * Sets up process-wide state when the application starts. onCreate first configures the shared
 * image loader, then creates the working directories, then fills the static fields of AppConfig
 * with values run through ResourceCipher. It then installs a fixed User-Agent header and activates
 * app-event logging. The instance is kept in a static field so helpers such as GridSizes can read
 * screen size and density without a Context. Display metrics are read lazily on first use and then
 * cached.
 */
package com.privavio.catfaceimage.core;

import android.util.DisplayMetrics;

import com.facebook.appevents.AppEventsLogger;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.core.base.util.ResourceCipher;

import lorbefen.yourapps.configlibrary.ConfigApplication;

import java.util.HashMap;

public class App extends ConfigApplication {
    /**
     * Set by both the constructor and onCreate, so once the platform has created the application
     * it points at that running instance.
     */
    protected static App instance;

    /**
     * Null until the first call to getDensity, getScreenHeight or getScreenWidth fills it, or
     * until setDisplayMetrics supplies one; the three getters share this cache.
     */
    private DisplayMetrics displayMetrics = null;
    
    public App() {
        instance = this;
    }
    
    public static App getInstance() {
        if(instance == null) {
           instance = new App();
           instance.onCreate();
        }
        
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ImageLoader.displayFile goes through ImageLoader.getInstance(), so this configuration must be in place
        // before any image is shown.
        initImageLoader();
        instance = this;

        AppPaths.createDir(AppPaths.tempPath);
        AppPaths.createDir(AppPaths.imagePath);
        AppPaths.createDir(AppPaths.musicPath);
        AppPaths.createDir(AppPaths.cachePath);

        // Must run before every decode call below. The base URL comes from readSoundBytes, while
        // the other fields decode string resources. These assignments replace the defaults
        // declared in AppConfig, so anything that reads AppConfig before this point sees those
        // defaults.
        ResourceCipher.init(this);
        AppConfig.baseUrl = ResourceCipher.decode(ResourceCipher.readSoundBytes(this));
        AppConfig.commentUrl = ResourceCipher.decode(this.getString(R.string.key_commnet_url).getBytes());
        AppConfig.siteName = ResourceCipher.decode(this.getString(R.string.key__key).getBytes());
        AppConfig.countryPath = ResourceCipher.decode(this.getString(R.string.key_path).getBytes());
        AppConfig.submitPlayPath = ResourceCipher.decode(this.getString(R.string.key_play).getBytes());
        AppConfig.submitDoPath = ResourceCipher.decode(this.getString(R.string.key_do).getBytes());
        AppConfig.categoryKey = ResourceCipher.decode(this.getString(R.string.key_type).getBytes());
        AppConfig.listKey = ResourceCipher.decode(this.getString(R.string.key_lef).getBytes());
        AppConfig.txtExtension = ResourceCipher.decode(this.getString(R.string.key_mun).getBytes());
        AppConfig.catalogKey = ResourceCipher.decode(this.getString(R.string.key_cate).getBytes());

        // Replaces the map declared in AppConfig, so any header added earlier is dropped and only
        // User-Agent is present afterwards.
        AppConfig.headers = new HashMap<String, String>();
        AppConfig.headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1");

        AppEventsLogger.activateApp(this);
    }
    
    /**
     * The default display options skip the memory cache and use the disk cache. Disk files are
     * named by the MD5 of the image URI and stored under StoragePaths.imageDir. LIFO order serves
     * the most recently requested image first, using three worker threads.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(false)
        .imageScaleType(ImageScaleType.EXACTLY)
        .cacheOnDisk(true)
        .build();
        
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, StoragePaths.imageDir)))
                .diskCacheSize(100 * 1024 * 1024) // 100Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // 2Mb
                .memoryCacheSize(2 * 1024 * 1024) // 2 Mb
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
    }
    
    public float getDensity() {
        if(displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        
        return displayMetrics.density;
    }
    
    public int getScreenHeight() {
        if(displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        
        return displayMetrics.heightPixels;
    }
    
    public int getScreenWidth() {
        if(displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        
        return displayMetrics.widthPixels;
    }
    
    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 10dp gives 27.5 + 0.5 = 28.0, so 28. At
     * density 3, 4dp gives 12 + 0.5 = 12.5, which truncates to 12.
     */
    public int dpToPx(float dp) {
        return (int)(dp * getDensity() + 0.5f);
    }

    /**
     * The app's internal cache directory, separate from the external-storage folders in
     * StoragePaths.
     */
    public String getCachePath() {
        return this.getCacheDir().getAbsolutePath();
    }

}
