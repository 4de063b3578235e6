/*
 * Round-trips a PaymentDto through Java object serialization in a byte array, as another process
 * would receive it, and checks that each value set beforehand comes back equal.
 */
package obvatia.ws.usaepay.web.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;

import org.junit.jupiter.api.Test;

class PaymentDtoTest {

    /** The paid date is not serialized as a field: the payment writes it as a number and reads it back. */
    @Test
    void paymentSentToAnotherProcessKeepsItsPaidDate() throws Exception {
        // 12 is the payment's id, read back with getID.
        PaymentDto payment = new PaymentDto(12);
        payment.setDatePaid(Date.valueOf("2026-11-30"));
        payment.setPaidAmount(99.95);
        payment.setRefNum("3100021");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it, so the bytes are complete before they are read back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(payment);
        }
        PaymentDto read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (PaymentDto) in.readObject();
        }
        // Comparing with a fresh Date of the same day checks the value, not the instance.
        assertEquals(Date.valueOf("2026-11-30"), read.getDatePaid());
        // The amount is compared exactly, as a double keeps its value through serialization.
        assertEquals(99.95, read.getPaidAmount());
        assertEquals("3100021", read.getRefNum());
        assertEquals(12, read.getID());
    }
}
