/*
 * Holds one selectable emoticon entry: flag string, drawable and selection state.
 */
package com.tencent.qcloud.ui;

import android.graphics.drawable.Drawable;

public class ImageModel {
	public String flag = null;
	public Drawable icon = null;
	public boolean isSelected = false;
}
