/*
 * Selects the mesh suffix and time mapping that a ClockHand uses.
 */
package valrarix.clock;

public enum HandType {
    MINUTE,
    HOUR
}
