/*
 * Keeps a TCP connection, plain or TLS, open to one of a list of addresses for as long as the
 * client runs. Two daemon loop threads share the socket, streams and flags under the client's
 * lock. The connect thread tries the addresses, backs off after failed rounds, then waits out the
 * connection while sending keep-alive checks. The read thread reads the current input stream until
 * it ends. Each stage goes to the listener when one is set and is logged otherwise, and start,
 * stop, setConnected and setAddresses wake the connect thread.
 */
package com.belbevia.java;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class BaseTcpClient {
	private SSLContext sslContext;
	private boolean connected;
	private boolean running;
	private Socket socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private InetSocketAddress connectedAddress;
	private InetSocketAddress targetAddress;
	private List<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>();
	/**
	 * Zero means the last check was answered; it is set to 1 when a check goes out and cleared by
	 * any received data.
	 */
	private int keepAliveCount;
	/**
	 * Failed connection rounds since the last start or connection, passed to notifyConnFailed and
	 * getBackoffDelay.
	 */
	private int retryCount;

	private TcpClientListener listener;

	private ReadThread readThread = new ReadThread();

	public static InetSocketAddress createAddress(String host, int port) {
		// Left unresolved so the host name is looked up again on each connect attempt in
		// openSocket.
		return InetSocketAddress.createUnresolved(host, port);
	}

	public static InetSocketAddress resolveAddress(InetSocketAddress address) throws UnknownHostException {
		String hostName = address.getHostName();
		if (hostName == null) {
			return address;
		}

		return new InetSocketAddress(InetAddress.getByName(hostName), address.getPort());
	}

	public synchronized void resetKeepAlive() {
		keepAliveCount = 0;
	}

	public synchronized InputStream getInputStream() {
		return inputStream;
	}

	public synchronized OutputStream getOutputStream() {
		return outputStream;
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public synchronized void setConnected(boolean connected) {
		this.connected = connected;
		// The wake lets the connect thread re-test isConnected at once; a false from the read
		// thread ends the wait on the live connection.
		connectThread.wake();
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized void setRunning(boolean running) {
		this.running = running;
	}

	public synchronized List<InetSocketAddress> getAddresses() {
		return addresses;
	}

	public synchronized int setAddresses(InetSocketAddress... addresses) {
		// Stays true unless the connected address is in the new list, so a new list without it
		// forces a reconnect. The result counts nulls: setAddresses(a, null) returns 2 but stores
		// one address.
		boolean changed = true;

		this.addresses.clear();

		for (InetSocketAddress address : addresses) {
			if (address != null) {
				this.addresses.add(address);

				if (address.equals(connectedAddress)) {
					changed = false;
				}
			}
		}

		if (changed) {
			setConnected(false);
		}

		return addresses.length;
	}

	public void setAddress(InetSocketAddress address) {
		setAddresses(address);
	}

	public synchronized TcpClientListener getListener() {
		return listener;
	}

	public class ReadThread extends LoopThread {

		/**
		 * After the read loop ends on EOF or error, the client is marked disconnected unless a newer
		 * stream is already current. The thread then waits until it is woken for the next accepted
		 * connection, unless one is already in place.
		 */
		@Override
		public void run() {
			while (true) {
				InputStream inputStream = null;

				try {
					inputStream = getInputStream();
					if (inputStream != null) {
						readLoop(inputStream);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				synchronized (BaseTcpClient.this) {
					InputStream current = getInputStream();
					// A stream that ended only clears the connected state while it is still the
					// current one, so a connection that openSocket already replaced is not marked
					// down.
					if (current == null || current == inputStream) {
						setConnected(false);
					}
				}

				// A new stream already in place is read right away; otherwise the thread waits
				// until connectLoop wakes it after the next connection.
				synchronized (this) {
					InputStream current = getInputStream();
					if (current != null && current != inputStream) {
						continue;
					}

					try {
						wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public class ConnectThread extends LoopThread {

		@Override
		public void run() {
			while (true) {
				try {
					connectLoop();
				} catch (Exception e) {
					e.printStackTrace();
				}

				synchronized (this) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Its monitor also serves the timed waits in connectLoop, so wake() cuts short a backoff delay
	 * or a keep-alive wait.
	 */
	private ConnectThread connectThread = new ConnectThread();

	public static interface TcpClientListener {

		public void onTcpClientRunning();
		public void onTcpConnecting(InetSocketAddress address);
		/**
		 * Returning false rejects the new connection, and openSocket then closes it.
		 */
		public boolean onTcpConnected(Socket socket);
		public boolean onDataReceived(byte[] buff, int len);
		/**
		 * The result is the delay in ms before the next round: negative stops the client, zero
		 * uses getBackoffDelay.
		 */
		public long onTcpConnFailed(int retry);
		public void onTcpDisconnected();
		public void onKeepAliveFailed();
		public void onTcpClientStopped();
	}

	/**
	 * A TLS socket when an SSL context is set, else a plain one. Null when the socket can't be made.
	 */
	protected Socket createSocket() {
		SSLContext context = sslContext;
		if (context == null) {
			return new Socket();
		}

		try {
			return context.getSocketFactory().createSocket();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes effect from the next connection on; null goes back to plain TCP.
	 */
	public void setSslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	public synchronized void start() {
		retryCount = 0;
		running = true;
		connectThread.wake();
	}

	public synchronized void connect(InetSocketAddress address) {
		setAddress(address);
		start();
	}

	public synchronized void connect(String host, int port) {
		connect(createAddress(host, port));
	}

	public synchronized void stop() {
		connected = false;
		running = false;
		connectThread.wake();
	}

	/**
	 * Drops the current connection; a running client connects again.
	 */
	public void close() {
		closeSocket();
	}

	private boolean openSocket(InetSocketAddress address) {
		logInfo("openSocket: " + address);

		// Tears down and reports any previous connection before a new socket is made.
		closeSocket();

		Socket socket = createSocket();
		if (socket == null) {
			return false;
		}

		synchronized (this) {
			// Stored before the blocking connect, so closeSocket from another thread can close the
			// socket and make the connect fail.
			this.socket = socket;
			targetAddress = address;
		}

		notifyConnecting(address);

		try {
			socket.connect(resolveAddress(address), getConnectTimeout());

			synchronized (this) {
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				connectedAddress = address;
				connected = true;

				// The listener runs under the client's lock; a false undoes the connected state so
				// closeSocket reports no disconnect.
				if (notifyConnected(socket)) {
					return true;
				}

				connected = false;
				connectedAddress = null;
			}
		} catch (Exception e) {
		}

		// Reached on rejection or on any failure to resolve, connect within the timeout or open
		// the streams.
		closeSocket();

		return false;
	}

	private synchronized void closeSocket() {
		connected = false;
		// A disconnect is only reported for a connection the listener accepted, never for a failed
		// attempt.
		if (connectedAddress != null) {
			connectedAddress = null;
			notifyDisconnected();
		}

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			inputStream = null;
		}

		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			outputStream = null;
		}

		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			socket = null;
		}
	}

	protected void connectLoop() {
		if (!isRunning()) {
			return;
		}

		notifyClientRunning();

		retryCount = 0;
		InetSocketAddress lastAddress = null;

		while (true) {
			InetSocketAddress[] addressArray;
			boolean connected;
			int i;

			synchronized (this) {
				int count;

				if (isRunning()) {
					List<InetSocketAddress> addresses = getAddresses();

					if (addresses != null) {
						count = addresses.size();
						if (count > 0) {
							addressArray = new InetSocketAddress[count];
							addresses.toArray(addressArray);
						} else {
							break;
						}
					} else {
						break;
					}
				} else {
					break;
				}

				// try the last connected address first
				if (lastAddress != null && count > 1) {
					for (i = 0; i < count; i++) {
						if (addressArray[i].equals(lastAddress)) {
							// Moves the last address to the front and keeps the others in order:
							// [A, B, C] with C last becomes [C, A, B].
							for (; i > 0; i--) {
								addressArray[i] = addressArray[i - 1];
							}

							addressArray[0] = lastAddress;
							break;
						}
					}
				}

				connected = false;
			}

			for (i = 0; i < addressArray.length; i++) {
				connected = openSocket(addressArray[i]);
				if (connected) {
					break;
				}
			}

			if (connected == false) {
				if (!isRunning()) {
					break;
				}

				// Without a listener, round 3 gets 0 and waits getBackoffDelay(3) = 8 ms, and
				// round 21 gets -1 and the client stops.
				long duration = notifyConnFailed(++retryCount);
				if (duration < 0) {
					break;
				}

				if (duration == 0) {
					duration = getBackoffDelay(retryCount);
				}

				logInfo("delay = " + duration);

				synchronized (connectThread) {
					try {
						connectThread.wait(duration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				continue;
			}

			lastAddress = addressArray[i];

			// Starts the read thread the first time and afterwards wakes it for the new stream.
			readThread.wake();

			int interval = getKeepAliveInterval();
			if (interval > 0) {
				long time1 = System.currentTimeMillis();

				keepAliveCount = 0;

				// a keep-alive check still pending after a whole interval counts as failure
				while (isConnected() && isRunning()) {
					long duration, time2 = System.currentTimeMillis();

					duration = time2 - time1;
					// Time left until the next check. If the clock stepped back, time2 - time1 is
					// negative and interval - duration exceeds interval, so it is capped.
					if (duration < interval) {
						duration = interval - duration;
						if (duration > interval) {
							duration = interval;
						}
					} else {
						// Still above zero a whole interval after a check means no data arrived
						// since.
						if (keepAliveCount > 0) {
							notifyKeepAliveFailed();
							break;
						}

						// Set before the heartbeat goes out: its reply may be read before checkKeepAlive returns.
						keepAliveCount = 1;
						// A negative count fails the connection. The default checkKeepAlive
						// returns 0, which marks the check answered, so it never fails.
						int count = checkKeepAlive(1);
						if (count < 0) {
							notifyKeepAliveFailed();
							break;
						}

						synchronized (this) {
							// Data read while checkKeepAlive ran has already cleared the count;
							// that result is kept.
							if (keepAliveCount > 0) {
								keepAliveCount = count;
							}
						}
						time1 = time2;
						duration = interval;
					}

					synchronized (connectThread) {
						try {
							connectThread.wait(duration);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// With no keep-alive interval the thread sleeps until setConnected or stop wakes
				// it.
				while (isConnected() && isRunning()) {
					synchronized (connectThread) {
						try {
							connectThread.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// The connection is over; retries start again from zero, and a running client
			// reconnects, trying lastAddress first.
			closeSocket();
			retryCount = 0;

			if (!isRunning()) {
				break;
			}
		}

		setRunning(false);
		notifyClientStopped();
	}

	protected void readLoop(InputStream inputStream) {
		byte[] buff = new byte[4096];

		try {
			while (true) {
				int length = inputStream.read(buff);
				// A result of -1 at end of stream, or an exception once the socket is closed, ends
				// the loop; ReadThread then clears the connected state.
				if (length <= 0) {
					break;
				}

				// Any incoming data counts as the answer to a pending keep-alive check.
				resetKeepAlive();
				notifyDataReceived(buff, length);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Receives 1 when a keep-alive check is due; a negative result fails it, and any other result
	 * is stored as the pending count.
	 */
	protected int checkKeepAlive(int count) { return 0; }
	protected long getBackoffDelay(int count) {
		if (count < 12) {
			// Doubles the delay in ms with each round, from 2 ms for round 1 to 2048 ms for round
			// 11, then stays at 4096 ms.
			return 1 << count;
		}

		return 4096;
	}

	protected int getConnectTimeout() {
		return 10000;
	}

	protected int getKeepAliveInterval() {
		return 30 * 1000;
	}

	public void logInfo(String message) {
		onDebugInfo(message);
	}

	public void logError(String message) {
		onErrorInfo(message);
	}

	public void onDebugInfo(String info) {
		Log2.info(info);
	}

	public void onErrorInfo(String info) {
		Log2.info("error: " + info);
	}

	public void logDebug(String message) {
		Log2.debug(message);
	}

	protected void notifyClientRunning() {
		TcpClientListener listener = getListener();
		if (listener != null) {
			listener.onTcpClientRunning();
		} else {
			logInfo("onTcpClientRunning");
		}
	}

	protected void notifyClientStopped() {
		TcpClientListener listener = getListener();
		if (listener != null) {
			listener.onTcpClientStopped();
		} else {
			logInfo("onTcpClientStopped");
		}
	}

	protected void notifyConnecting(InetSocketAddress address) {
		TcpClientListener listener = getListener();
		if (listener != null) {
			listener.onTcpConnecting(address);
		} else {
			logInfo("onTcpConnecting");
		}
	}

	protected boolean notifyConnected(Socket socket) {
		TcpClientListener listener = getListener();
		if (listener != null) {
			return listener.onTcpConnected(socket);
		} else {
			logInfo("onTcpConnected");
		}

		return true;
	}

	protected void notifyDisconnected() {
		TcpClientListener listener = getListener();
		if (listener != null) {
			listener.onTcpDisconnected();
		} else {
			logInfo("onTcpDisconnected");
		}
	}

	protected long notifyConnFailed(int count) {
		TcpClientListener listener = getListener();
		if (listener != null) {
			return listener.onTcpConnFailed(count);
		}

		// Without a listener the client gives up after 20 failed rounds.
		if (count > 20) {
			return -1;
		}

		logInfo("onTcpConnFailed");

		return 0;
	}

	protected void notifyKeepAliveFailed() {
		TcpClientListener listener = getListener();
		if (listener != null) {
			listener.onKeepAliveFailed();
		} else {
			logInfo("onKeepAliveFailed");
		}
	}

	protected boolean notifyDataReceived(byte[] buff, int len) {
		TcpClientListener listener = getListener();
		if (listener != null) {
			return listener.onDataReceived(buff, len);
		} else {
			logInfo("onDataReceived");
		}

		return true;
	}
}
