/*
 * Image source that requests a range of image records by offset and count.
 */
package com.ralmeza.common.data;

import android.os.Bundle;

public interface IImageSource extends IDataSource {

	/**
	 * 请求图片信息记录
	 */
	public boolean requestImages(int offset, int total, Object refTag,
			IDataSource.Listener listener, Bundle reqExtras);
}
