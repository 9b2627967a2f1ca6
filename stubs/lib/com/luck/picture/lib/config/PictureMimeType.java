// Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType): media kinds as the app switches on
// them - 1 image, 2 video, 3 audio.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    /** 按 MIME 类型 ("image/jpeg", "video/mp4", "audio/mpeg") 得出 1 图片 / 2 视频 / 3 音频 */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null) {
            if (pictureType.startsWith("video")) {
                return 2;
            }
            if (pictureType.startsWith("audio")) {
                return 3;
            }
        }
        return 1;
    }
}
