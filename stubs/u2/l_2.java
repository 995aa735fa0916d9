package u2;

/**
 * Stand-in for Google Mobile Ads' LoadAdError (shrunk name u2.l_2): an AdError (u2.a_2), c() =
 * message.
 */
public class l_2 extends a_2 {
    public l_2(int code, String message, String domain) {
        super(code, message, domain);
    }
}
