package obvatia.dto;

import java.io.Serializable;

/**
 * Two numbers that go together, such as a maximum and the value that approaches it.
 */
public class DTODouble implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double number;
    private final double number2;

    public DTODouble(double number, double number2) {
        this.number = number;
        this.number2 = number2;
    }

    public double getNumber() {
        return number;
    }

    public double getNumber2() {
        return number2;
    }
}
