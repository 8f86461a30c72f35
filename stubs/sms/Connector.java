/*
 * Stand-in for the carrier's SMS billing SDK, a billing service that cannot be had here. It
 * answers unpaid: every send fails, unless a test's own call to deliverForTest(true) lets it go.
 */
package sms;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public final class Connector
{
	private static boolean delivering = false;

	public static void deliverForTest(boolean deliver)
	{
		delivering = deliver;
	}

	public static Connection open(final String address) throws IOException
	{
		return new MessageConnection()
		{
			public Message newMessage(String type)
			{
				return newMessage(type, address);
			}

			public Message newMessage(String type, final String to)
			{
				return new TextMessage()
				{
					private String text;
					private String where = to;

					public String getPayloadText()
					{
						return text;
					}

					public void setPayloadText(String data)
					{
						text = data;
					}

					public String getAddress()
					{
						return where;
					}

					public void setAddress(String addr)
					{
						where = addr;
					}

					public java.util.Date getTimestamp()
					{
						return null;
					}
				};
			}

			public void send(Message message) throws IOException
			{
				if (!delivering)
					throw new IOException("unpaid");
			}

			public Message receive()
			{
				return null;
			}

			// Stores no listener, whereas a real MessageConnection calls a registered listener
			// when a message arrives.
			public void setMessageListener(MessageListener listener)
			{
			}

			// Always answers 1, whereas a real MessageConnection works out the segment count from
			// the message's size.
			public int numberOfSegments(Message message)
			{
				return 1;
			}

			public void close()
			{
			}
		};
	}
}
