/*
 * Immutable error value made of a code, a message, a domain and an optional cause of the same
 * type, which can be converted to w2_2 or rendered as nested JSON. Field b holds the message and c
 * holds the domain, so accessor b() returns the domain and c() returns the message.
 */
package u2;

import b3.w2_2;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

  private final int a;

  private final String c;

  private final String b;

  private final a_2 d;

  public a_2(
      int code, String message, String domain, a_2 cause) {
    this.a = code;
    this.b = message;
    this.c = domain;
    this.d = cause;
  }

  public a_2(int code, String message, String domain) {
    this(code, message, domain, null);
  }

  /**
   * Converts only one level of cause: the cause's own cause is replaced with null.
   */
  public final w2_2 d() {
    w2_2 cause = this.d != null
        ? new w2_2(this.d.a, this.d.b, this.d.c, null, null)
        : null;
    return new w2_2(a, b, c, cause, null);
  }

  public int a() {
    return a;
  }

  public String b() {
    return c;
  }

  public String c() {
    return b;
  }

  /**
   * Nests the cause recursively; when there is no cause, "Cause" is the string "null", not JSON
   * null.
   */
  public JSONObject e() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("Code", a);
    json.put("Message", b);
    json.put("Domain", c);
    if (d == null) {
      json.put("Cause", "null");
    } else {
      json.put("Cause", d.e());
    }

    return json;
  }

  @Override
  public String toString() {
    try {
      // Pretty-prints with an indent of 2 and returns a fixed message if building the JSON fails.
      return e().toString(2);
    } catch (JSONException e) {
      return "Error forming toString output.";
    }
  }
}
