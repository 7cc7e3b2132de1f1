/*
 * Exposes a set of drawable resource ids from the generated R class as public static int fields,
 * which are read once when the class initializes.
 */
package com.fendevik.gquiz.Common;

import com.fendevik.gquiz.R;

public class RImages {
    /**
     * The fields are not final, so any assignment changes the id that every later reader sees; the
     * stored value is an int resource id, not an image.
     */
    public static int boateng=R.drawable.boateng;
    public static int brave=R.drawable.brave;
    public static int charity=R.drawable.charity;
    public static int exodus=R.drawable.exodus;
    public static int filicia=R.drawable.filicia;
    public static int hafiz=R.drawable.hafiz;
    public static int henry=R.drawable.henry;
    public static int jade=R.drawable.jade;
    public static int jha=R.drawable.jha;
    public static int john=R.drawable.john;
    public static int kimilist=R.drawable.kimilist;
    public static int kwame=R.drawable.kwame;
    public static int mercy=R.drawable.mercy;
    public static int millicent=R.drawable.millicent;
    public static int papa=R.drawable.papa;
    public static int paul=R.drawable.paul;
    public static int strong=R.drawable.strong;

}
