package at.grz.jp.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Retrieves a unique, ascending long value. If the system time is kept unchanged and the system is not restarted a
 * maximum of 268'435'455 IDs per 100ms are available.
 */

public class KeyGenerator {

	private static int sequenceNumber;

	static {
		initializeAfterLoad();
	}

	private static void initializeAfterLoad() {

		try {
			final byte[] bytes = InetAddress.getLocalHost().getAddress();
			// Packs the four bytes of the local IPv4 address into the int seed; an IPv6 address
			// contributes only its first four bytes.
			sequenceNumber = ( bytes[0] & 0xff ) << 24 | ( bytes[1] & 0xff ) << 16 | ( bytes[2] & 0xff ) << 8
					| ( bytes[3] & 0xff );
		}
		catch( UnknownHostException ex ) {
			// fall through
		}
		final long timestamp = System.currentTimeMillis();
		// ORs in both halves of the current time so the seed differs across restarts; if the host
		// lookup fails, only the time is used.
		sequenceNumber = sequenceNumber | (int)( timestamp >> 32 ) | (int)timestamp;

	}

	private KeyGenerator() {}

	/**
	 * get the next unique identifier.
	 * @return the next unique identifier.
	 */
	public static long generateKey() {

		// Increase sequence-number (only 28 bits valid); this call's value is kept while locked
		final int sequence;
		synchronized( KeyGenerator.class ) {
			// Masks to 28 bits, so the counter wraps from 0xFFFFFFF back to 0.
			sequenceNumber = sequenceNumber + 1 & 0xFFFFFFF;
			sequence = sequenceNumber;
		}

		// Counts 100 ms ticks from a fixed epoch, so 250 ms after that epoch gives 2.
		final long timestamp = ( System.currentTimeMillis() - 1031827331319L ) / 100L;

		// The tick count takes the bits above bit 27 and the sequence fills the low 28 bits; ids
		// stay ascending only while the sequence has not wrapped within one tick.
		return timestamp << 28 | sequence;
	}
}
