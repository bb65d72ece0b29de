/*
 * Abstracts where a BitmapRegionDecoder comes from, so callers need only call made.
 */
package com.ralmeza.common.photoview.largeimage.regiondecoderfactory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface IRegionDecoderFactory {
    BitmapRegionDecoder made() throws IOException;
}
