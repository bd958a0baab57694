package com.d39.facetic;

public enum CropMode {
    SELECT_NONE_CROP(0),
    SELECT_MEDIA_PICTURE_CROP(1),
    SELECT_USER_PICTURE_CROP(2),
    /**
     * Only the constant identifies a mode, because the code given here is never kept.
     */
    SELECT_SONG_PICTURE_CROP(3);

    // The numeric code is passed but not stored.
    CropMode(int code) {
    }
}
