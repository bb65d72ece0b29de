/*
 * Builds a BitmapRegionDecoder from a stream given at construction, with isShareable false. Each
 * made call reads that same stream object, and IOException from decoding passes straight to the
 * caller.
 */
package com.ralmeza.common.photoview.largeimage.regiondecoderfactory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * From an input stream to make a BitmapRegionDecoder
 *
 */
public class InputStreamBitmapRegionDecoderFactory implements IRegionDecoderFactory {

    private InputStream inputStream;

    public InputStreamBitmapRegionDecoderFactory(InputStream iStream){
        this.inputStream = iStream;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        return BitmapRegionDecoder.newInstance(inputStream,false);
    }
}
