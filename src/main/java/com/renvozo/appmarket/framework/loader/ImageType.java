package com.renvozo.appmarket.framework.loader;

/**
 * 应用市场图片资源类型
 */

public enum ImageType {
    /** 应用头像图片 */
    CAR_AVATAR_IMG,
    /** 圆形图片 */
    CIRCLE_IMG,
    /** 车友圈图片 */
    CAR_MATES_IMG,
    /** 图片压缩 */
    CAR_COMPRESS
}
