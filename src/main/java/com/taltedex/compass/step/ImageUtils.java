/*
 * Static helpers for Android bitmaps: they set up an on-disk image cache and a save folder on
 * external storage, write bitmaps to that cache or to given paths, and re-encode, recolor, crop to
 * a circle, merge or capture views as bitmaps. The cache entry points in cachePic set up the
 * shared static lruDiskCache through initCacheFile on first use. getCachePicPath and
 * getCachePicFile then read that same cache. Local image loading is chained: bounds-only decode,
 * sample-size choice from screen pixels, full decode, then rotation by the EXIF orientation.
 */
package com.taltedex.compass.step;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import com.taltedex.compass.App;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description: 图片工具类
 */
public class ImageUtils {
    
    // 存放显示图片缓存目录
    public static String IMAGE_CACHE_PATH;
    
    // 存放用户要保存的图片的目录
    public static String IMAGE_SAVE_PATH;
    
    /** 
	 * 最大缓存数目
	 */
	public static final int CACHE_MAX_FILE_COUNT = 20;
	
	/** 
     * 自定义最大缓存大小
     */
    public static final Long CACHE_MAX_SIZE = 0l;
	
	/**
	 * Shared disk cache, created only by initCacheFile; it stays null until that call succeeds.
	 * getCachePicFile and getCachePicPath use it without calling initCacheFile first, so one of
	 * the cachePic methods or initCacheFile must run before them.
	 */
	public static LruDiskCache lruDiskCache;
	
	/**
	 * 初始化缓存目录和保存目录
	 */
	public static void initCacheFile() {
	    
	    // Both directories are prepared only when external storage reports MEDIA_MOUNTED;
	    // otherwise both path fields are cleared and lruDiskCache keeps whatever value it had.
	    if(Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0){   
    	    // The cache directory path is the SD root from FileUtils plus "/taltedex/cache/image".
    	    IMAGE_CACHE_PATH = FileUtils.getSDPath(App.getContext()) ;
    	    IMAGE_CACHE_PATH += "/taltedex/cache/image";
    	    File cacheFile = new File(IMAGE_CACHE_PATH);
    	    if (!cacheFile.exists()) {
    	        // A plain file that already has the directory's name is deleted first, because
    	        // mkdirs cannot turn a file into a directory.
    	        cacheFile.mkdirs();
    	    } else if (!cacheFile.isDirectory()) {
    	        // 如果存在此文件，先删除
    	        FileUtils.deleteFileOrDirectory(cacheFile);
    	        cacheFile.mkdirs();
    	    }
            // Files in the cache are named by HashCodeFileNameGenerator, so keys need not be valid
            // file names. The cache is limited to CACHE_MAX_FILE_COUNT files. If the constructor
            // throws, the exception is only printed and lruDiskCache is not assigned.
            try {
                // 初始化lrucache
                lruDiskCache = new LruDiskCache(cacheFile, null, new HashCodeFileNameGenerator(), CACHE_MAX_SIZE, CACHE_MAX_FILE_COUNT);
            } catch (IOException e) {
                e.printStackTrace();
            }
    	    
    	    // The save directory is set up the same way but has no cache object. The read and
    	    // write flags are set before mkdirs, when the path does not exist yet.
    	    IMAGE_SAVE_PATH = FileUtils.getSDPath(App.getContext()) ;
    	    IMAGE_SAVE_PATH += "/taltedex/image";
    	    File saveFile = new File(IMAGE_SAVE_PATH);
    	    if (!saveFile.exists()) {
    	        saveFile.setReadable(true);
    	        saveFile.setWritable(true);
    	        saveFile.mkdirs();
    	    } else if (!saveFile.isDirectory()) {
    	        // 如果存在此文件，先删除
    	        FileUtils.deleteFileOrDirectory(saveFile);
    	        saveFile.setReadable(true);
                saveFile.setWritable(true);
                saveFile.mkdirs();
    	    }
	    } else {
	        // Callers must allow for null paths when no external storage is mounted.
	        IMAGE_CACHE_PATH = null;
	        IMAGE_SAVE_PATH = null;
	    }
	}
    
    /** 
     * 缓存文件
     * @param context
     * @param bitmap
     * @return
     */
    public static String cachePic(Context context, Bitmap bitmap) {
        
        return cachePic(context, null, bitmap, 100, Bitmap.CompressFormat.JPEG);
    }
    
    /** 
     * 缓存文件
     * @param context
     * @param bitmap
     * @param quality 压缩质量
     * @return
     */
    public static String cachePic(Context context, Bitmap bitmap, int quality) {
        
        return cachePic(context, null, bitmap, quality, Bitmap.CompressFormat.JPEG);
    }

    /** 
     * 缓存文件
     * @param context
     * @param key 为null时自动生成
     * @param bitmap
     * @return
     */
    public static String cachePic(Context context, String key, Bitmap bitmap) {
        
        return cachePic(context, key, bitmap, 100, Bitmap.CompressFormat.JPEG);
    }
    
    /** 
     * 缓存文件
     * @param context
     * @param key 为null时自动生成
     * @param bitmap
     * @param quality 压缩质量
     * @return
     */
    public static String cachePic(Context context, String key, Bitmap bitmap, int quality) {
        
        return cachePic(context, key, bitmap, quality, Bitmap.CompressFormat.JPEG);
    }
    
    /** 
     * 缓存文件
     * @param context
     * @param key 为null时自动生成
     * @param bitmap
     * @param quality 压缩质量
     * @param format 文件格式
     * @return
     */
    public static String cachePic(Context context, String key, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        
        // A null or recycled bitmap gives null at once, before any directory work.
        if(bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        
        if(key == null) {
            // The default key is the context's class name, then "share_", then the current time in
            // milliseconds. Two calls from the same class within one millisecond would get the
            // same key and the later save would overwrite the earlier one.
            key = context.getClass().getName() + "share_" + System.currentTimeMillis();  
        }
        
        // The cache is created lazily here; if creation still fails, the method falls through and
        // returns null.
        if(lruDiskCache == null) {
            initCacheFile();
        }
        
        if (lruDiskCache != null) {
            try {
                //将压缩后的图片进行存储到本地
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is encoded into memory first, and those bytes are then streamed into
                // the cache under the key.
                bitmap.compress(format, quality, baos);
                lruDiskCache.save(key, new ByteArrayInputStream(baos.toByteArray()), null);
                // The return value is the stored file's path, looked up again through the cache,
                // so it can still be null if the file is missing afterwards.
                return getCachePicPath(key);
            } catch (IOException | OutOfMemoryError e) {
                // Both IO failures and running out of memory while encoding are swallowed; the
                // caller sees only a null result.
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
    // 获取缓存文件
    public static File getCachePicFile(String key) {
        // A non-null file from the cache is also checked on disk, so a cached entry whose file has
        // been removed gives null.
        File file = lruDiskCache.get(key);
        if(file != null && file.exists()) {
          return file;
        }
      
        return null;
    }
    
    // 获取缓存文件路径
    public static String getCachePicPath(String key) {
        File file = lruDiskCache.get(key);
        if(file != null && file.exists()) {
          return file.getPath();
        }
      
        return null;
    }
    
    /** 
     * 保存图片
     * @param context
     * @param fileName
     * @param bitmap
     * @return
     */
    public static boolean save(Context context, String fileName, Bitmap bitmap, int quality) {
        // Defaults the format to JPEG; fileName is a full file path, not a name inside
        // IMAGE_SAVE_PATH.
        return save(context, fileName, bitmap, quality, Bitmap.CompressFormat.JPEG);
    }
    
    /** 
     * 保存图片
     * @param context
     * @param fileName
     * @param bitmap
     * @param quality 压缩质量
     * @param format 文件格式
     * @return
     */
    public static boolean save(Context context, String fileName, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        
        // The result is true only when compress reports success; a null or recycled bitmap, an
        // open failure or running out of memory gives false.
        boolean result = false;
        if(bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        
        // 检查并创建保存目录
        FileUtils.checkCacheDir();
        
        // Any existing file at this path is overwritten by the FileOutputStream.
        File targetFile = new File(fileName);
        try {
            //将压缩后的图片进行存储到本地
            FileOutputStream outStream = new FileOutputStream(targetFile);
            try {
                // The finally block closes the stream even when compress throws. An error on close
                // is caught by the outer handler, but result keeps what compress returned.
                result = bitmap.compress(format, quality, outStream);
            } finally {
                // 保存文件
                outStream.close();
            }
        } catch (OutOfMemoryError | IOException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    // 删除缓存图片，先改名再删除
    public static void remove(Context context, String fileName) {
        
        File file = new File(fileName);
        if(file.exists()) {
            
            // The file is renamed to its name plus the current time before deletion. If renaming
            // fails, the original path is deleted instead.
            File newFile = new File(fileName + System.currentTimeMillis());
            File target = file.renameTo(newFile) ? newFile : file;
            
            FileUtils.deleteFileOrDirectory(target);
        }
    }
    
    /** 
     * 将一个图片进行压缩，返回一个新的图片
     * @param bitmap
     * @return
     */
    public static Bitmap compressImage(Bitmap bitmap, int quality, Bitmap.CompressFormat format){
        
        // Encodes and decodes the image once, returning a new bitmap that shows the lossy format's
        // artifacts. The input bitmap is not recycled. Null is returned when compress reports
        // failure.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean result = bitmap.compress(format, quality, baos);
        if(result) {
            return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
        }

        return null;
    }
    
    /**
     * @Description 将一个图片进行压缩，返回一个新的图片
     * @param bitmap
     * @param maxSize 图片最大KB
     * @return
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxSize){
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at full JPEG quality and lowers it in steps of 10 while the output exceeds
        // maxSize kilobytes.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The size uses integer division, so 1500 bytes counts as 1 KB. The loop also stops once
        // quality drops below 0, so the result may still be larger than maxSize.
        while(baos.toByteArray().length/1024 > maxSize && quality >= 0){
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        
        // Whatever bytes are in the stream when the loop ends are decoded into the returned
        // bitmap.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }
    
    /**
     * @Description 压缩图片
     * @param context 上下文
     * @param imageUrl 待压缩的图片地址
     * @return 压缩后文件的地址
     * @throws Exception
     */
    public static String compressImage(Context context, String imageUrl) throws Exception{

        // The default quality here is 50.
        return compressImage(context, imageUrl, 50);
    }
    
    /**
     * @Description 压缩图片
     * @param context 上下文
     * @param imageUrl 待压缩的图片地址
     * @param quality 压缩质量
     * @return 压缩后文件的地址
     * @throws Exception
     */
    public static String compressImage(Context context, String imageUrl, int quality) throws Exception {
        
        Bitmap dstBmp = loadLocalBitmap(context, imageUrl);
        if(dstBmp != null) {
            return cachePic(context, dstBmp, quality);
        }
        
        return null;
    }
    
    /**
     * 将图片中所有非透明像素改为目标颜色，保留原有透明度
     * @param sourceImg
     *            图片源
     * @param color
     *            目标颜色
     * @return
     */
    public static Bitmap changeColor(Bitmap sourceImg, int color) {
        // Keeps each pixel's alpha and replaces its RGB with the target color's, so the original
        // shape and edges survive recoloring.
        if (sourceImg == null) {// 图片源为空
            return null;
        }

        // 获取图片的宽和高
        int width = sourceImg.getWidth();
        int height = sourceImg.getHeight();
        // An immutable source is first copied to a mutable bitmap, in ARGB_8888 when it reports no
        // config. A source that is already mutable is changed in place and returned as the same
        // object.
        if(!sourceImg.isMutable()) {
            if(sourceImg.getConfig() != null) {
                sourceImg = sourceImg.copy(sourceImg.getConfig(), true);
            } else {
                sourceImg = sourceImg.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        for (int j = 0; j < width; j++) {// 遍历每一列
            for (int k = 0; k < height; k++) {// 遍历该列的每个像素点
                int pixcolor = sourceImg.getPixel(j, k);
                // Only pixels whose packed value is 0 (transparent black) are skipped. Other
                // transparent pixels still get the new RGB with alpha 0, which does not change how
                // they look.
                if(pixcolor == 0) {
                    continue;
                } else {
                    // 获取像素点的alpha通道值，alpha值在8位图里占一个字节，最大值是255.
                    int C_alpha = Color.alpha(pixcolor);
                    sourceImg.setPixel(j, k, Color.argb(C_alpha, red, green, blue));  
                }
            }
        }
        
        return sourceImg;
    }
    
    /**
     * @Description 计算压缩比率
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return int 
     */
    public static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength,int maxNumOfPixels) {
        // Takes the image size from options filled by a bounds-only decode. A value of -1 for
        // either limit means that limit is not used.
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels.
        // Example: 4000x3000 with a 2073600-pixel limit gives sqrt(12000000/2073600) ≈ 2.41,
        // rounded up to 3.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));
        // When the side limit is stricter than the pixel limit allows, the pixel limit wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } 
        else if (minSideLength == -1) {
            // With only a pixel limit, as in the example, the result is 3.
            return lowerBound;
        } 
        else {
            return upperBound;
        }
    }
    
    /** 
     * @Description 计算输入大小
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return int
     */
    public static int computeSampleSize(BitmapFactory.Options options,int minSideLength,int maxNumOfPixels) {
        // Rounds the raw factor up: to a power of two up to 8, above that to a multiple of 8.
        // Example: 3 becomes 4, and 10 becomes 16.
        int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        }
        else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }
    
    /**  
    * @Description 获取方向角 
    * 
    * @param filepath 图片文件路径
    * @return 旋转角度
    */  
    public static int getExifOrientation(String filepath) {
        // Returns 0 when the file cannot be read. Values other than the three rotation
        // orientations, including missing tags and mirrored orientations, also give 0.
        int degree = 0;
        ExifInterface exif = null;
        
        try {
            exif = new ExifInterface(filepath);
        } catch (Exception e) {
            e.printStackTrace();
            return degree;
        }
        if (exif != null) {
            
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }

            }
        }

        return degree;
    }
    
    /**
     * @param url // 本地图片地址
     * @return
     */
    public static Bitmap loadLocalBitmap(Context context, String url) {
        
        // Decodes the file at a size bounded by the screen's pixel count, then rotates it upright.
        // Running out of memory is caught and the bitmap decoded so far, possibly null, is
        // returned.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bopts = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight and returns no bitmap, so the
            // sample size can be computed before pixels are allocated.
            bopts.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(url,bopts);
            
            // The pixel limit is the display's width times height, with no side limit. Example: a
            // 1080x1920 screen gives 2073600 pixels.
            int ratio = computeSampleSize(bopts, -1, context.getResources().getDisplayMetrics().widthPixels * context.getResources().getDisplayMetrics().heightPixels);
            bopts.inSampleSize = ratio;
            
            bopts.inJustDecodeBounds = false;  
              
            bitmap = BitmapFactory.decodeFile(url,bopts);  
            
            int degree = getExifOrientation(url);
            // 旋转图片
            if(degree != 0) {
                
                Matrix m = new Matrix();  
                m.postRotate(degree); 
                // createBitmap can return its input unchanged, so the original is recycled only
                // when a separate rotated copy was made.
                Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);  
                if(bmp2 != bitmap) {
                    bitmap.recycle();
                }
                bitmap = bmp2;  
            }
            
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } 
        return bitmap;
    }
    
    /**
     * 复制单个文件
     * 
     * @param sourceFile 源文件路径
     * @param targetPath 目标目录
     * @param targetName 目标文件名
     * @return 布尔值
     */
    public static boolean copy(String sourceFile, String targetPath, String targetName) {
        
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        
        try {
            // Copies in 1024-byte chunks. The result is false if opening, reading or writing
            // throws, and true otherwise.
            inStream = new FileInputStream(sourceFile); // 读入源文件
            
            // A separator is added so that targetPath and targetName join into a valid path.
            if(!targetPath.endsWith("/")){
                targetPath += "/";
            }
            fs =  new FileOutputStream(targetPath + targetName);
            
            int byteread = 0; // 读取的字节数  
        
            byte[] buffer = new byte[1024];
        
            while ((byteread = inStream.read(buffer)) != -1) {  
                fs.write(buffer, 0, byteread); //文件写操作
                fs.flush();
            }
            
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        
        } catch (Exception e) {
            e.printStackTrace();
            return false;
            
        } finally {
            
            // Errors while closing are ignored and do not change the true result.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (Exception e) {
            }
            
        }

        return true;
    }
    
    /** 
     * Drawable转换成Bitmap 
     *  
     * @param drawable 
     *            draw对象 
     * @return 
     *        bitmap对象 
     */  
    public static Bitmap drawableToBitmap(Drawable drawable) {  
        // Drawables without an intrinsic size report -1 and get a 1-pixel size instead, because
        // createBitmap rejects sizes of zero or less.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);    //取drawable的长宽    
        // Opaque drawables use RGB_565, which has no alpha channel and uses 2 bytes per pixel. Any
        // other opacity needs ARGB_8888 to keep transparency.
        int height = Math.max(drawable.getIntrinsicHeight(), 1);    
        System.out.println("Drawable转Bitmap" );    
        Bitmap bitmap = Bitmap.createBitmap(width, height,    //创建对应的bitmap    
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888    
                        : Bitmap.Config.RGB_565);    

        Canvas canvas = new Canvas(bitmap);    //创建画布    
        drawable.setBounds(0, 0, width, height);    
        drawable.draw(canvas);    
        return bitmap;    
    
    }  

    /**
     * Crops the top-left square of the bitmap, whose side is its shorter side, into a circle,
     * scaled to width by height. A width or height of 0 means output the square at its own size.
     * Example: a 300x200 bitmap with 0,0 gives a 200x200 result with a circle of radius 100
     * centered at 100,100, drawn from source square 0,0 to 200,200.
     */
    public static Bitmap getRoundImage(Bitmap bitmap, String imagePath, int width, int height) {

        Bitmap roundImage = null;
        if (bitmap != null) {
            // 圆形区域宽
            int w = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // 绘制最后的显示区域
            if (width == 0 || height == 0) {
                width = w;
                height = w;
            }
            roundImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 画布
            Canvas canvas = new Canvas(roundImage);
            // 画笔
            Paint paint = new Paint();
            paint.setAntiAlias(true);// 设置画笔无锯齿
            paint.setFilterBitmap(true); //防止边缘的锯齿
            canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

            // width / 2 is integer division before conversion to float, so an odd width loses half
            // a pixel.
            float radius = width / 2;
            canvas.drawCircle(radius, height / 2, radius, paint);

            // 设置两张图片相交时的模式
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // 原图的画笔
            canvas.drawBitmap(bitmap, new Rect(0, 0, w, w),
                            new Rect(0, 0, width, height), paint);
            // When imagePath is given, a copy of the round image is also stored in the image
            // loader's disk cache under imagePath as its key. The method returns the round image
            // itself either way.
            if (imagePath != null) {

                try {

                    Bitmap saveBitmap = roundImage.copy(Bitmap.Config.ARGB_8888, false);
                    // 将压缩后的图片进行存储到本地
                    ImageLoader.getInstance().getDiskCache().save(imagePath, saveBitmap);
                    
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return roundImage;

    }
    
    /**
     * @Description 加载视图
     * @param view
     * @return Bitmap 
     */
    public static Bitmap loadBitmapFromView(View view) {
        
        int w = view.getWidth();
        int h = view.getHeight();

        // Draws the view at its current size onto a white background.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        c.drawColor(Color.WHITE);
        
        // The view is laid out again at its current position and size before drawing.
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + w, view.getTop() + h);
        view.draw(c);
        
        return bmp;
    }
    
    /**
     * @Description 获取布局图片
     * @param rLayout
     * @return Bitmap 
     */
    public static Bitmap getRelativeLayoutBitmap(RelativeLayout rLayout) {
        
        Bitmap bitmap = null;
        // Returns null for a null layout or one without children. Otherwise the layout is drawn at
        // its current size on a transparent bitmap.
        if(rLayout != null && rLayout.getChildCount() > 0){
            // Create the bitmap  
            bitmap = Bitmap.createBitmap(rLayout.getWidth(), rLayout.getHeight(), Bitmap.Config.ARGB_8888);  
            Canvas canvas = new Canvas(bitmap);  
            rLayout.draw(canvas);
        } 
       return bitmap;
    }
    
    /**
     * @Description 合并图片
     * @param topBitmap 上层图片
     * @param bottomBitmap 下层图片
     * @return Bitmap
     */
    public static Bitmap mergeBitmap1(Bitmap topBitmap, Bitmap bottomBitmap){

        //合并图片
        Bitmap bmp = Bitmap.createBitmap(topBitmap.getWidth(), topBitmap.getHeight() + bottomBitmap.getHeight(), topBitmap.getConfig());
        // Stacks bottom below top in a bitmap as wide as top, with the bottom image at the left
        // edge. A wider bottom image is cut off and a narrower one leaves white.
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(topBitmap, new Matrix(), null);
        canvas.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);
        
        return bmp;

    }
    
    /**
     * @Description 合并图片
     * @param topBitmap 上层图片
     * @param bottomBitmap 下层图片
     * @return Bitmap
     */
    public static Bitmap mergeBitmap(Bitmap topBitmap, Bitmap bottomBitmap) {

        // Unlike mergeBitmap1, this version returns null when either input is null.
        if (topBitmap == null || bottomBitmap == null) {
            
            return null;
        }

        //合并Top图片和Bottom图片
        Bitmap newBitmap = Bitmap.createBitmap(topBitmap.getWidth(), topBitmap.getHeight() + bottomBitmap.getHeight(), topBitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(topBitmap, new Matrix(), null);
        // The bottom image is centered under the top one. Example: a top 400 wide and a bottom 200
        // wide give x = 200 - 100 = 100.
        canvas.drawBitmap(bottomBitmap, topBitmap.getWidth()/2 - bottomBitmap.getWidth()/2, topBitmap.getHeight(), null);
                
        return newBitmap;
    } 
}
