/*
 * Labels for the two languages, used as map keys and shown text.
 */
package com.brirenix.babytv.media.controller;

public class VideoLanguage {
    public static final String CHINESE = "中文";
    public static final String ENGLISH = "英文";
}
