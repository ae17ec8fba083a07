package alletro.krishnaphotosuit;

/**
 * App-wide constants and flags.
 */
public class Util {

    /** The publisher name that the "more apps" market search looks for. */
    public static final String DEV_ACC_NAME = "Photo Suit Studio";

    /** Set when a cut-out waits in CommanUtil.img_cut; Final_Activity.onResume reads and clears it. */
    public static boolean flag = false;
}
