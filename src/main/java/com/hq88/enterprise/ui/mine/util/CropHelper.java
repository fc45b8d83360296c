/*
 * Builds the intents for camera capture, gallery pick and system crop, and routes their results.
 * handleResult is the single entry from onActivityResult: it ignores request codes it does not
 * own, reports cancel or failure, and otherwise sends a capture or pick on to cropping or, once
 * cropping returns or is turned off, gives the final uri to onPhotoCropped. The handler supplies
 * CropParams, whose uri serves as both the camera output and the crop output.
 */
package com.hq88.enterprise.ui.mine.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照/相册选图后裁剪的流程：生成各步骤的Intent，并把返回结果交给CropHandler
 */
public class CropHelper {
	/**
	 * These three codes must not clash with other request codes of the handling activity, since
	 * handleResult claims them.
	 */
	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 128;
	public static final int REQUEST_GALLERY = 129;

	/** 裁剪输出文件（每次新建） */
	public static Uri generateUri() {
		File dir = new File(Environment.getExternalStorageDirectory(), "hq88/crop");
		dir.mkdirs();
		// The timestamp gives each crop its own file under hq88/crop on external storage; mkdirs
		// does nothing when the folder exists.
		return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
	}

	/** 拍照，照片写入params.uri */
	public static Intent buildCaptureIntent(Uri uri) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
	}

	public static Intent buildGalleryIntent() {
		return new Intent(Intent.ACTION_GET_CONTENT).setType(CropParams.CROP_TYPE);
	}

	/** 裁剪source，结果写入params.uri */
	public static Intent buildCropIntent(CropParams params, Uri source) {
		// Uses the system crop action; the output goes to params.uri, and the read grant lets the
		// cropping app open the source uri.
		return new Intent("com.android.camera.action.CROP")
				.setDataAndType(source, params.type)
				.putExtra("crop", params.crop)
				.putExtra("scale", params.scale)
				.putExtra("aspectX", params.aspectX)
				.putExtra("aspectY", params.aspectY)
				.putExtra("outputX", params.outputX)
				.putExtra("outputY", params.outputY)
				.putExtra("return-data", params.returnData)
				.putExtra("outputFormat", params.outputFormat)
				.putExtra("noFaceDetection", params.noFaceDetection)
				.putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
				.putExtra(MediaStore.EXTRA_OUTPUT, params.uri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	/** 在onActivityResult中调用：拍照或选图后进入裁剪，裁剪完成后回调onPhotoCropped */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		// Other request codes return silently, so a caller can pass every result here.
		if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCancel();
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			handler.onFailed("操作失败");
			return;
		}
		CropParams params = handler.getCropParams();
		if (requestCode == REQUEST_CROP) {
			// The crop result is read from params.uri, not from the returned intent.
			handler.onPhotoCropped(params.uri);
		} else if (!params.enable) {
			// With cropping off, a camera result is the file capture wrote to params.uri, and a
			// gallery result is the picked content uri.
			handler.onPhotoCropped(requestCode == REQUEST_CAMERA ? params.uri : data.getData());
		} else if (requestCode == REQUEST_CAMERA) {
			// The camera photo is cropped in place: source and output are both params.uri.
			handler.handleIntent(buildCropIntent(params, params.uri), REQUEST_CROP);
		} else if (data != null && data.getData() != null) {
			handler.handleIntent(buildCropIntent(params, data.getData()), REQUEST_CROP);
		} else {
			// The gallery returned OK without a uri.
			handler.onFailed("未选择图片");
		}
	}
}
