package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A stand-in for the OBDKey interface (an OBD-II adapter with an ELM-like AT command set) and the
 * car behind it, for the app's tests and for trying the app by hand. It is not the device and knows
 * none of its commands: every answer comes from a dialogue file.
 * <p>
 * Dialogue file: UTF-8 lines {@code REQUEST=>REPLY}; blank lines and lines starting with # are
 * skipped, REQUEST and REPLY are trimmed, and a later line for the same request replaces an earlier
 * one.
 * <ul>
 * <li>Text requests, e.g. {@code ATZ=>OBDKey v1.40}, match without regard to case. In a REPLY the
 * two-character sequences \r and \n stand for CR and LF. A request ends with CR (LF bytes are
 * ignored, an empty request is skipped); the answer is the echo of the request as received, CR,
 * the REPLY, then "\r\r>". A request missing from the file gets the echo, CR, then "?\r\r>".</li>
 * <li>Subaru SSM frames are hex bytes in square brackets, e.g.
 * {@code [80 10 F0 01 BF 40]=>[80 10 F0 01 BF 40 80 F0 10 02 FF 01 72]}. A request starting with
 * byte 0x80 is read as a frame (0x80 0x10 0xF0 n, then n data bytes and a checksum), matched on its
 * exact bytes and answered with exactly the listed reply bytes (write any echo into the reply). An
 * unknown frame gets no answer.</li>
 * <li>A REPLY of {@code !} means no answer at all, not even the echo.</li>
 * </ul>
 * Run: {@code java stubs/OBDKeyStandIn.java DIALOGUE PORT} listens on 127.0.0.1:PORT and serves
 * connections one after another. Tests use {@link #Serve}, {@link #ServeInBackground} or
 * {@link #Listen} and {@link #Close}.
 */
public class OBDKeyStandIn
{
	private static final String NO_ANSWER = "!";

	private final Map<String, String> m_TextReplies = new HashMap<>();
	private final Map<String, byte[]> m_FrameReplies = new HashMap<>();
	private ServerSocket m_Server;

	public OBDKeyStandIn(File dialogue) throws IOException
	{
		List<String> lines = Files.readAllLines(dialogue.toPath(), StandardCharsets.UTF_8);
		for (int i = 0; i < lines.size(); i++)
		{
			String line = lines.get(i).trim();
			if (line.isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			int arrow = line.indexOf("=>");
			if (arrow < 0)
			{
				throw new IOException(dialogue + ":" + (i + 1) + ": no => in line");
			}
			String request = line.substring(0, arrow).trim();
			String reply = line.substring(arrow + 2).trim();
			if (request.startsWith("["))
			{
				byte[] frame = ParseBytes(request, dialogue, i + 1);
				if (frame.length < 4 || (frame[0] & 0xFF) != 0x80 || frame.length != (frame[3] & 0xFF) + 5)
				{
					throw new IOException(dialogue + ":" + (i + 1) + ": not an SSM frame: " + request);
				}
				m_FrameReplies.put(HexKey(frame), reply.equals(NO_ANSWER) ? null : ParseBytes(reply, dialogue, i + 1));
			}
			else
			{
				m_TextReplies.put(request.toUpperCase(Locale.ROOT), reply.replace("\\r", "\r").replace("\\n", "\n"));
			}
		}
	}

	/** Answers requests read from fromApp on toApp until fromApp ends or fails. */
	public void Serve(InputStream fromApp, OutputStream toApp)
	{
		InputStream in = new BufferedInputStream(fromApp);
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		try
		{
			int b;
			while ((b = in.read()) >= 0)
			{
				if (b == 0x80 && request.size() == 0)
				{
					byte[] frame = ReadFrame(in);
					if (frame == null)
					{
						return;
					}
					byte[] reply = m_FrameReplies.get(HexKey(frame));
					if (reply != null)
					{
						toApp.write(reply);
						toApp.flush();
					}
				}
				else if (b == '\r')
				{
					if (request.size() > 0)
					{
						AnswerText(request.toByteArray(), toApp);
						request.reset();
					}
				}
				else if (b != '\n')
				{
					request.write(b);
				}
			}
		}
		catch (IOException e)
		{
			// the input ended
		}
	}

	/** Starts {@link #Serve} on a daemon thread and returns that thread. */
	public Thread ServeInBackground(InputStream fromApp, OutputStream toApp)
	{
		Thread thread = new Thread(() -> Serve(fromApp, toApp), "OBDKeyStandIn");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/** Listens on 127.0.0.1 at an ephemeral port, serving connections on a daemon thread; returns the port. */
	public int Listen() throws IOException
	{
		Open(0);
		return m_Server.getLocalPort();
	}

	/** Closes the server socket, if any. */
	public void Close()
	{
		try
		{
			if (m_Server != null)
			{
				m_Server.close();
			}
		}
		catch (IOException e)
		{
			// already closed
		}
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length != 2)
		{
			System.err.println("usage: java stubs/OBDKeyStandIn.java DIALOGUE PORT");
			System.exit(2);
		}
		OBDKeyStandIn standIn = new OBDKeyStandIn(new File(args[0]));
		Thread thread = standIn.Open(Integer.parseInt(args[1]));
		System.out.println("OBDKeyStandIn listening on 127.0.0.1:" + standIn.m_Server.getLocalPort() + " with " + args[0]);
		thread.join();
	}

	private Thread Open(int port) throws IOException
	{
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		m_Server = server;
		Thread thread = new Thread(() ->
		{
			while (!server.isClosed())
			{
				try (Socket socket = server.accept())
				{
					Serve(socket.getInputStream(), socket.getOutputStream());
				}
				catch (IOException e)
				{
					// server closed, or this connection failed
				}
			}
		}, "OBDKeyStandIn listener");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void AnswerText(byte[] request, OutputStream toApp) throws IOException
	{
		String key = new String(request, StandardCharsets.UTF_8).trim().toUpperCase(Locale.ROOT);
		String reply = m_TextReplies.getOrDefault(key, "?");
		if (reply.equals(NO_ANSWER))
		{
			return;
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		answer.write(request);
		answer.write(("\r" + reply + "\r\r>").getBytes(StandardCharsets.UTF_8));
		toApp.write(answer.toByteArray());
		toApp.flush();
	}

	/** Reads the rest of a frame whose first byte 0x80 was read; null if the input ends first. */
	private static byte[] ReadFrame(InputStream in) throws IOException
	{
		byte[] head = in.readNBytes(3);
		if (head.length < 3)
		{
			return null;
		}
		int rest = (head[2] & 0xFF) + 1;
		byte[] tail = in.readNBytes(rest);
		if (tail.length < rest)
		{
			return null;
		}
		byte[] frame = new byte[4 + rest];
		frame[0] = (byte) 0x80;
		System.arraycopy(head, 0, frame, 1, 3);
		System.arraycopy(tail, 0, frame, 4, rest);
		return frame;
	}

	private static byte[] ParseBytes(String text, File dialogue, int lineNumber) throws IOException
	{
		if (!text.startsWith("[") || !text.endsWith("]"))
		{
			throw new IOException(dialogue + ":" + lineNumber + ": expected [hex bytes]: " + text);
		}
		String inside = text.substring(1, text.length() - 1).trim();
		String[] parts = inside.isEmpty() ? new String[0] : inside.split("\\s+");
		byte[] bytes = new byte[parts.length];
		try
		{
			for (int i = 0; i < parts.length; i++)
			{
				if (!parts[i].matches("[0-9A-Fa-f]{1,2}"))
				{
					throw new NumberFormatException(parts[i]);
				}
				bytes[i] = (byte) Integer.parseInt(parts[i], 16);
			}
		}
		catch (NumberFormatException e)
		{
			throw new IOException(dialogue + ":" + lineNumber + ": bad hex byte in " + text);
		}
		return bytes;
	}

	private static String HexKey(byte[] bytes)
	{
		StringBuilder key = new StringBuilder();
		for (byte b : bytes)
		{
			key.append(String.format("%02X ", b & 0xFF));
		}
		return key.toString();
	}
}
