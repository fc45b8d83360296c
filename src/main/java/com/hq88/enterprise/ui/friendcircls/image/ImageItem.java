/*
 * One image's path, id and thumbnail; Serializable so lists can travel as Intent extras.
 */
package com.hq88.enterprise.ui.friendcircls.image;

import java.io.Serializable;

public class ImageItem implements Serializable {

	public String imagePath;
	public String imageId;
	public String thumbnailPath;
	// 是否选中
	public boolean isSelected = false;

}
