package com.hq88.enterprise.ui.mine.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Callbacks for one crop flow: results, cancel and failure, plus the settings to use and the
 * returned intent with its request code.
 */
public interface CropHandler {
     /**
      * 处理返回图片
      *
      * @param filePath
      */
     void onPhotoCropped(Uri filePath);

     /**
      * 压缩完成
      *
      * @param outputPath
      */
     void onCompressed(Uri outputPath);

     /**
      * 裁剪取消
      */
     void onCancel();

     /**
      * 裁剪出错
      *
      * @param message
      */
     void onFailed(String message);

     /**
      * 截取参数
      */
     CropParams getCropParams();

     /**
      * 处理裁剪意图
      *
      * @param handler
      * @param requestCode
      */
     void handleIntent(Intent handler, int requestCode);
}
