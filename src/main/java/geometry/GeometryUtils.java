package geometry;

public abstract class GeometryUtils {

    /** The value with [digits] decimal places, rounded half up; NaN and infinities as Java prints them. */
    public static String toStringAsFixed(float value, int digits) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        return new java.math.BigDecimal(Float.toString(value))
                .setScale(digits, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
