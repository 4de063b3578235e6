/*
 * Package-private enumeration of three scanning kinds, UHF, HF and SERIAL.
 */
package obvatia.scan.multiread.tagfilters;

enum Type {
    UHF, HF, SERIAL
}
