/*
 * Holds string array resource ids; SecurityQuestionHandler loads questionOptions as its list of
 * questions.
 */
package mylib.android.privacy;

public final class ArrayRes {
    public static final int optionsFirst = 0x7f0b0001;
    public static final int optionsSecond = 0x7f0b0000;
    public static final int questionOptions = 0x7f0b0002;
}
