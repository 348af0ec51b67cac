/*
 * Loads the CocoonJSLib native library once, when the class is first initialized.
 */
package com.jn.qmz;

import com.elredor.core.framework.NativeApplicationActivity;

public class QuizMasterZeroActivity extends NativeApplicationActivity {
	
    static {

        System.loadLibrary("CocoonJSLib");
    }
}
