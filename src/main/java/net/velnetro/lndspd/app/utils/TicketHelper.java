/*
 * Groups a ticket number into blocks of four separated by two spaces, keeping everything after the
 * twelfth character as one final block.
 */
package net.velnetro.lndspd.app.utils;

public class TicketHelper {

	public static String formatTicketNumber(String tkt) {
		String tktnum = "";
		// For example, 1234567890123456 becomes 1234  5678  9012  3456, 123456 becomes 1234  56,
		// and input under four characters comes back unchanged.
		if (tkt.length() >= 4) {
			tktnum += tkt.substring(0, 4);
			if (tkt.length() >= 8) {
				tktnum += "  " + tkt.substring(4, 8);
				if (tkt.length() >= 12) {
					tktnum += "  " + tkt.substring(8, 12);
					if (tkt.length() > 12) {
						tktnum += "  "
								+ tkt.substring(12);
					}
				} else {
					tktnum += "  " + tkt.substring(8);
				}
			} else {
				tktnum += "  " + tkt.substring(4);
			}
		} else {
			tktnum = tkt;
		}
		return tktnum;
	}

}
