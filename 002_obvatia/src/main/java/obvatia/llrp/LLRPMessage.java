package obvatia.llrp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A message of the Low Level Reader Protocol (LLRP, version 1.0.1) that RFID readers such as Impinj's speak over TCP:
 * a header (version 1 and type, length, ID) and the message's parameters, each a TLV (type, length, value) or TV
 * (type, fixed value) parameter. Only the messages and parameters the system uses are named here.
 */
public class LLRPMessage {

    public static final int SET_READER_CONFIG = 3;
    public static final int CLOSE_CONNECTION = 14;
    public static final int ADD_ROSPEC = 20;
    public static final int START_ROSPEC = 22;
    public static final int STOP_ROSPEC = 23;
    public static final int ENABLE_ROSPEC = 24;
    public static final int DISABLE_ROSPEC = 25;
    public static final int RO_ACCESS_REPORT = 61;
    public static final int KEEPALIVE = 62;
    public static final int READER_EVENT_NOTIFICATION = 63;
    public static final int KEEPALIVE_ACK = 72;
    /** A response's type is its request's plus this. */
    public static final int RESPONSE = 10;

    public static final int PARAM_EPC_96 = 13;
    public static final int PARAM_UTC_TIMESTAMP = 128;
    public static final int PARAM_ROSPEC = 177;
    public static final int PARAM_GPO_WRITE_DATA = 219;
    public static final int PARAM_TAG_REPORT_DATA = 240;
    public static final int PARAM_EPC_DATA = 241;
    public static final int PARAM_READER_EVENT_NOTIFICATION_DATA = 246;
    public static final int PARAM_GPI_EVENT = 248;
    public static final int PARAM_LLRP_STATUS = 287;

    private static final int VERSION = 1;

    private final int type;

    private final int id;

    private final byte[] payload;

    public LLRPMessage(int type, int id, byte[] payload) {
        this.type = type;
        this.id = id;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** Writes the message to the stream. */
    public void write(OutputStream out) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(10 + payload.length);
        buffer.putShort((short) (VERSION << 10 | type)).putInt(10 + payload.length).putInt(id).put(payload);
        out.write(buffer.array());
        out.flush();
    }

    /** Reads the next message of the stream. */
    public static LLRPMessage read(DataInputStream in) throws IOException {
        int type = in.readUnsignedShort() & 0x3FF;
        int length = in.readInt();
        int id = in.readInt();
        byte[] payload = new byte[length - 10];
        in.readFully(payload);
        return new LLRPMessage(type, id, payload);
    }

    /** A TLV parameter of the type with the value (values and parameters one after the other). */
    public static byte[] tlv(int type, byte[]... values) {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        for (byte[] v : values)
            value.writeBytes(v);
        return ByteBuffer.allocate(4 + value.size()).putShort((short) type).putShort((short) (4 + value.size())).put(value.toByteArray()).array();
    }

    /** The bytes of the numbers, each of the size (in bytes) that follows it: number, size, number, size... */
    public static byte[] fields(long... numbersAndSizes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < numbersAndSizes.length; i += 2)
            for (int b = (int) numbersAndSizes[i + 1] - 1; b >= 0; b--)
                out.write((int) (numbersAndSizes[i] >>> (8 * b)));
        return out.toByteArray();
    }

    /**
     * The value of the first parameter of the type in the bytes (a message's payload or a parameter's value), searched
     * in the TLV parameters nested in them too; <code>null</code> when there is none. A TV parameter's value is as long
     * as its type says (EPC-96: 12 bytes).
     */
    public static byte[] find(byte[] bytes, int from, int wanted) {
        int i = from;
        while (i + 1 < bytes.length) {
            if ((bytes[i] & 0x80) != 0) {
                int tvType = bytes[i] & 0x7F;
                int size = tvType == PARAM_EPC_96 ? 12 : tvValueSize(tvType);
                if (size < 0)
                    return null;
                if (tvType == wanted)
                    return slice(bytes, i + 1, size);
                i += 1 + size;
                continue;
            }
            if (i + 4 > bytes.length)
                return null;
            int type = ((bytes[i] & 0x03) << 8) | (bytes[i + 1] & 0xFF);
            int length = ((bytes[i + 2] & 0xFF) << 8) | (bytes[i + 3] & 0xFF);
            if (length < 4 || i + length > bytes.length)
                return null;
            byte[] value = slice(bytes, i + 4, length - 4);
            if (type == wanted)
                return value;
            byte[] nested = isContainer(type) ? find(value, 0, wanted) : null;
            if (nested != null)
                return nested;
            i += length;
        }
        return null;
    }

    /** Whether the TLV parameter's value is made of parameters only. */
    private static boolean isContainer(int type) {
        return type == PARAM_TAG_REPORT_DATA || type == PARAM_READER_EVENT_NOTIFICATION_DATA;
    }

    /** The sizes of the TV parameters a tag report holds (antenna, peak RSSI, channel, timestamps, counts...). */
    private static int tvValueSize(int type) {
        switch (type) {
            case 9: // ROSpecID
                return 4;
            case 1: // AntennaID
            case 7: // ChannelIndex
            case 14: // SpecIndex
            case 16: // InventoryParameterSpecID
            case 8: // TagSeenCount
                return 2;
            case 6: // PeakRSSI
                return 1;
            case 2: // FirstSeenTimestampUTC
            case 3:
            case 4:
            case 5:
                return 8;
            default:
                return -1;
        }
    }

    private static byte[] slice(byte[] bytes, int from, int size) {
        byte[] part = new byte[size];
        System.arraycopy(bytes, from, part, 0, size);
        return part;
    }

    /** The bytes as hexadecimal digits, upper case. */
    public static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes)
            text.append(String.format("%02X", b));
        return text.toString();
    }
}
