// Stand-in for PictureSelector 2.x (com.luck.picture.lib.entity.LocalMedia): one chosen picture. This stand-in never
// chooses any, so nothing creates one; it holds what the app reads.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;
    private String compressPath;
    private String pictureType;

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getPictureType() {
        return pictureType;
    }
}
