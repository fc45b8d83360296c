/*
 * Holds the settings for one image crop-and-compress request. The constructor fills every public
 * field with a default, then calls refreshUri so each new instance gets its own uri from
 * CropHelper.generateUri. Callers change the public fields directly after construction, and no
 * check ties them together.
 */
package com.hq88.enterprise.ui.mine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 图片裁剪参数
 */
public class CropParams {
     public static final int  DEFAULT_ASPECT                = 1;                  // 默认裁剪宽高比例 1:1
     public static final int  DEFAULT_OUTPUT                = 300;                // 默认输出的px
     public static final int  DEFAULT_COMPRESS_QUALITY      = 90;                 // 默认压缩质量
     public static final int  DEFAULT_COMPRESS_WIDTH        = 640;                // 默认压缩宽度
     public static final int  DEFAULT_COMPRESS_HEIGHT       = 854;                // 默认压缩高度
     /**
      * The string form of the JPEG enum constant, used as the default outputFormat.
      */
     public static final String OUTPUT_FORMAT                       = Bitmap.CompressFormat.JPEG.toString();// 默认输出图片格式
     public static final String CROP_TYPE                           = "image/*";          // 裁剪文本类型

     public Context               context;

     public Uri uri;                         // 原uri
     public String                type;                       // 裁剪类型
     public String                outputFormat;               // 默认输出的文件格式
     /**
      * Kept as the String "true" rather than a boolean, unlike the flags below.
      */
     public String                crop;                       // 默认是否裁剪
     public boolean               scale;                      // 默认是否保持比例
     public boolean               returnData;                 // 默认是否直接返回数据
     public boolean               noFaceDetection;            // 默认是否识别人脸
     public boolean               scaleUpIfNeeded;            // 默认是否需要放大
     public boolean               enable;                     // 是启用裁剪
     public boolean               rotateToCorrectDirection;   // 旋转至正面

     // 压缩参数
     public boolean               compress;
     /**
      * Defaults to 90. The width and height below default to 640 by 854, but all three sit
      * alongside compress, which starts as false.
      */
     public int                   compressQuality;

     public int                   compressWidth;
     public int                   compressHeight;

     /**
      * The crop width-to-height ratio. Both default to DEFAULT_ASPECT, giving 1:1.
      */
     public int                   aspectX;
     public int                   aspectY;

     /**
      * The crop output size in px, 300 by 300 by default.
      */
     public int                   outputX;
     public int                   outputY;

     /**
      * 初始化参数
      *
      * @param context
      */
     public CropParams(Context context) {
          this.context = context;

          this.type = CROP_TYPE; // 裁剪文本类型勿改
          outputFormat = OUTPUT_FORMAT;
          crop = "true"; // 默认裁剪-true
          scale = true;
          returnData = false;

          noFaceDetection = true;
          scaleUpIfNeeded = true;
          enable = true;
          rotateToCorrectDirection = false;

          // 默认不压缩
          compress = false;
          compressQuality = DEFAULT_COMPRESS_QUALITY; // 默认压缩质量
          compressWidth = DEFAULT_COMPRESS_WIDTH;
          compressHeight = DEFAULT_COMPRESS_HEIGHT;

          aspectX = DEFAULT_ASPECT;
          aspectY = DEFAULT_ASPECT;

          outputX = DEFAULT_OUTPUT;
          outputY = DEFAULT_OUTPUT;

          // Called last, after every other default is set, so the instance always leaves the
          // constructor with a uri.
          refreshUri();
     }

     /**
      * Replaces uri with a freshly generated one, so the previous value is lost. Call it again to
      * get a new target on the same settings.
      */
     public void refreshUri() {
          this.uri = CropHelper.generateUri();
     }
}
