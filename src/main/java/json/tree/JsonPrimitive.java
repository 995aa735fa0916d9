/*
 * Wraps one JSON scalar (a Boolean, a Number or a String) and converts between these kinds on
 * request. setValue checks the value and stores a Character as a one-letter String. equals and
 * hashCode treat integral numbers by their long value and other numbers by their double value.
 * Anything else goes by the value's own equality.
 */
package json.tree;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
    private static final Class[] PRIMITIVE_TYPES = new Class[] {Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE, Double.TYPE, Byte.TYPE, Boolean.TYPE, Character.TYPE, Integer.class, Long.class, Short.class, Float.class, Double.class, Byte.class, Boolean.class, Character.class};
    private Object value;

    public JsonPrimitive(Boolean bool) {
        setValue(bool);
    }

    public JsonPrimitive(Number number) {
        setValue(number);
    }

    public JsonPrimitive(String string) {
        setValue(string);
    }

    /**
     * BigInteger, Long, Integer, Short and Byte count as integral; Float, Double and a String
     * holding digits do not.
     */
    private static boolean isIntegral(JsonPrimitive primitive) {
        Object obj = primitive.value;
        if (!(obj instanceof Number)) {
            return false;
        }
        Number number = (Number) obj;
        if ((number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte)) {
            return true;
        }
        return false;
    }

    private static boolean isPrimitiveOrString(Object value) {
        if (value instanceof String) {
            return true;
        }
        Class<?> valueClass = value.getClass();
        Class[] clsArr = PRIMITIVE_TYPES;
        int length = clsArr.length;
        for (int i = 0; i < length; i++) {
            if (clsArr[i].isAssignableFrom(valueClass)) {
                return true;
            }
        }
        return false;
    }

    void setValue(Object primitive) {
        // Handled first because Character is not a Number; 'a' is stored as "a".
        if (primitive instanceof Character) {
            this.value = String.valueOf(((Character) primitive).charValue());
            return;
        }
        // checkArgument rejects anything that is not a Number, a String or a listed wrapper type.
        $Gson$Preconditions.checkArgument((primitive instanceof Number) || isPrimitiveOrString(primitive));
        this.value = primitive;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || JsonPrimitive.class != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        if (this.value == null) {
            return other.value == null;
        }
        // Integer 5 and Long 5 are equal here because both reduce to 5L.
        if (isIntegral(this) && isIntegral(other)) {
            if (getAsNumber().longValue() != other.getAsNumber().longValue()) {
                return false;
            }
            return true;
        } else if (!(this.value instanceof Number) || !(other.value instanceof Number)) {
            return this.value.equals(other.value);
        } else {
            // Mixed number kinds compare as doubles, so Integer 5 and Double 5.0 are equal; NaN is
            // made equal to NaN, which == alone would deny.
            double a = getAsNumber().doubleValue();
            double b = other.getAsNumber().doubleValue();
            if (a == b || (Double.isNaN(a) && Double.isNaN(b))) {
                return true;
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        if (this.value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            long value = getAsNumber().longValue();
            // Folds the long's high half into the low half: 5L gives 5, and -1L gives 0 because
            // both halves are all ones.
            return (int) (value ^ (value >>> 32));
        } else if (!(this.value instanceof Number)) {
            return this.value.hashCode();
        } else {
            // doubleToLongBits maps every NaN to one pattern, so all NaNs hash alike, in line with
            // equals.
            long value2 = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (value2 ^ (value2 >>> 32));
        }
    }

    public boolean isBoolean() {
        return this.value instanceof Boolean;
    }

    Boolean getAsBooleanWrapper() {
        return (Boolean) this.value;
    }

    public boolean getAsBoolean() {
        if (isBoolean()) {
            return getAsBooleanWrapper().booleanValue();
        }
        // Non-boolean values go through their text: "TRUE" gives true, while the number 1 gives
        // "1" and so false.
        return Boolean.parseBoolean(getAsString());
    }

    public boolean isNumber() {
        return this.value instanceof Number;
    }

    public Number getAsNumber() {
        if (this.value instanceof String) {
            // A String value is wrapped in a new LazilyParsedNumber on every call rather than parsed here.
            return new LazilyParsedNumber((String) this.value);
        }
        return (Number) this.value;
    }

    public boolean isString() {
        return this.value instanceof String;
    }

    public String getAsString() {
        // Numbers print through their own toString, so Integer 5 gives "5" and Double 5.0 gives
        // "5.0".
        if (isNumber()) {
            return getAsNumber().toString();
        }
        if (isBoolean()) {
            return getAsBooleanWrapper().toString();
        }
        return (String) this.value;
    }
}
