package com.brirenix.babytv.model.beans;

/**
 * Type of an unused field of SearchTipAdapter; it holds nothing.
 */
public class BaiduTipItem {
}
