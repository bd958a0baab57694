package com.d39.facetic;

/** Ids of the views that the main screen and the tik list look up. */
public final class ViewIds {
    public static final int tikList = R.id.tikList;
    public static final int txtFirstTik = R.id.txtFirstTik;
    public static final int fabNewTik = R.id.fabNewTik;
    public static final int banner4 = R.id.banner4;
}
