package obvatia.util;

import java.io.Serializable;

/**
 * A text that a list sorts as a number when it is one (so that code 9 comes before code 10) and shows as it is.
 */
public class StringAsNumber implements Comparable<StringAsNumber>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String text;

    public StringAsNumber(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public int compareTo(StringAsNumber other) {
        boolean number = text.matches("\\d+");
        boolean otherNumber = other.text.matches("\\d+");
        if (number && otherNumber)
            return new java.math.BigInteger(text).compareTo(new java.math.BigInteger(other.text));
        if (number != otherNumber)
            return number ? -1 : 1;
        return text.compareTo(other.text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringAsNumber && text.equals(((StringAsNumber) o).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
