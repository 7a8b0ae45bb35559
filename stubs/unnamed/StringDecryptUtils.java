package unnamed;

/** Stand-in for the string-protection runtime: the hidden strings stay hidden, nothing is decoded. */
public class StringDecryptUtils {

    public static String decrypt(byte[] data, int index) {
        return null;
    }
}
