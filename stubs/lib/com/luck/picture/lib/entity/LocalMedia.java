// Stand-in for PictureSelector 2.x (com.luck.picture.lib.entity.LocalMedia): one chosen picture (a file), as the app
// reads it; this stand-in does not compress, so the compressed path is the picture's own.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }
}
