/*
 * Builds a BitmapRegionDecoder from a file path given at construction, with isShareable false. The
 * path is opened again on each made call, and an unreadable file surfaces as IOException.
 */
package com.ralmeza.common.photoview.largeimage.regiondecoderfactory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * From path to make a BitmapRegionDecoder
 *
 */
public class PathBitmapRegionDecoderFactory implements IRegionDecoderFactory {

    private String path;

    public PathBitmapRegionDecoderFactory(String path){
        this.path = path;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        return BitmapRegionDecoder.newInstance(path,false);
    }
}
