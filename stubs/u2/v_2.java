package u2;

/** Stand-in for Google Mobile Ads' ResponseInfo (shrunk name u2.v_2); no member is used. */
public class v_2 {
}
