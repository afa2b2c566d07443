/*
 * A public static int, zero until another class assigns it.
 */
package com.obvelin.framedesign;

/**
 * Holds the flag that CropActivity sets once a crop has been saved.
 */
public class EditPreviewActivity {

    public static int SAVEFLAG;
}
