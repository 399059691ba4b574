package com.galvonex.mediapicker.bean;

/**
 * 图片文件
 */
public class PictureFile extends BMediaFile {
}
