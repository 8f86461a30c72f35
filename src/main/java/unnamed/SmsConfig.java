package unnamed;

import game.GameMIDlet;

/**
 * The purchase settings in the application's properties: Fee-Mode (1 direct SMS, 2 the second
 * channel, else the first), Do-n = message,address for direct SMS row n, Sms-price =
 * prefix,number suffix; the device fields come from the phone's system properties.
 */
public final class SmsConfig
{
	private final GameData canvas;

	public SmsConfig(GameData canvas)
	{
		this.canvas = canvas;
	}

	private static String property(String name)
	{
		// This gives null when no MIDlet is set.
		return GameMIDlet.midlet == null ? null : GameMIDlet.midlet.getAppProperty(name);
	}

	private static String[] pair(String value)
	{
		if (value == null || value.indexOf(',') < 0)
			return null;
		// The split is at the first comma only, e.g. "a,b,c" gives "a" and "b,c".
		return new String[] { value.substring(0, value.indexOf(',')), value.substring(value.indexOf(',') + 1) };
	}

	public int getFeeMode()
	{
		String mode = property("Fee-Mode");
		// A missing property gives 0. A non-numeric value throws NumberFormatException.
		return mode == null ? 0 : Integer.parseInt(mode.trim());
	}

	public String[] getDoString(int row, int maxLength)
	{
		String[] parts = pair(property("Do-" + row));
		// Only the message part is cut to maxLength. The address is kept whole.
		if (parts != null && parts[0].length() > maxLength)
			parts[0] = parts[0].substring(0, maxLength);
		return parts;
	}

	public String[] getSmsParts(int price)
	{
		String[] parts = pair(property("Sms-" + price));
		// A missing value or one without a comma gives two empty strings, never null.
		return parts == null ? new String[] { "", "" } : parts;
	}

	private static String system(String name)
	{
		String value = System.getProperty(name);
		// A missing system property becomes the empty string.
		return value == null ? "" : value;
	}

	public String getFirstField()
	{
		return system("microedition.platform");
	}

	public String getSecondField()
	{
		return system("microedition.locale");
	}

	public String getThirdField()
	{
		return system("microedition.configuration");
	}

	public String getFourthField()
	{
		return system("microedition.profiles");
	}

	public String getFifthField()
	{
		return canvas.getWidth() + "x" + canvas.getHeight();
	}
}
