package schoolserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement of the interactive streaming relay (the real one is the school's own server). A
 * pusher logs in on the push port over TCP and sends video packets; its audio arrives as UDP
 * datagrams on the same port number. A puller logs in on the pull port with a stream name, gets
 * the stream info built from that stream's pusher login (rejected while no such pusher is logged
 * in) and then every video and audio packet of the stream, as the pusher sent it. Packets: a
 * 16-byte little-endian header (marker, body length, reserved, command, filler) and a body;
 * commands 0 version, 1 login, 3 audio, 4 video. Listens on 127.0.0.1, free ports.
 */
public class Relay {

    private static final String HOST = "127.0.0.1";

    /** One logged-in pusher: the info handed to its pullers. */
    private static final class Stream {
        byte[] audioInfo;
        byte[] videoInfo;
    }

    private final Map<String, Stream> streams = new ConcurrentHashMap<>();
    private final Map<String, List<OutputStream>> pullers = new ConcurrentHashMap<>();
    private final List<java.io.Closeable> open = new CopyOnWriteArrayList<>();
    private ServerSocket pushServer;
    private ServerSocket pullServer;
    private DatagramSocket audioSocket;

    public void start() throws IOException {
        InetAddress host = InetAddress.getByName(HOST);
        // the audio datagrams go to the push port number, so TCP and UDP must share it
        for (int tries = 0; audioSocket == null; tries++) {
            pushServer = new ServerSocket(0, 50, host);
            try {
                audioSocket = new DatagramSocket(new InetSocketAddress(host, pushServer.getLocalPort()));
            } catch (IOException e) {
                pushServer.close();
                if (tries > 20) {
                    throw e;
                }
            }
        }
        pullServer = new ServerSocket(0, 50, host);
        open.add(pushServer);
        open.add(pullServer);
        open.add(audioSocket);
        acceptLoop(pushServer, true);
        acceptLoop(pullServer, false);
        daemon(this::receiveAudio);
    }

    public void stop() {
        for (java.io.Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
        streams.clear();
        pullers.clear();
    }

    public String getHost() {
        return HOST;
    }

    public int getPushPort() {
        return pushServer.getLocalPort();
    }

    public int getPullPort() {
        return pullServer.getLocalPort();
    }

    private void acceptLoop(ServerSocket server, boolean push) {
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    open.add(s);
                    daemon(() -> {
                        try (Socket socket = s) {
                            if (push) {
                                servePusher(socket);
                            } else {
                                servePuller(socket);
                            }
                        } catch (IOException ignored) {
                            // the client went away
                        }
                        open.remove(s);
                    });
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void servePusher(Socket socket) throws IOException {
        DataInputStream in = skipUrgentByte(socket);
        String name = null;
        Stream stream = null;
        try {
            while (true) {
                byte[] packet = readPacket(in);
                int command = command(packet);
                if (command == 1) {
                    name = name(packet);
                    stream = new Stream();
                    // body: name 128, four single bytes, audio format 18 at 132, SPS/PPS at 260
                    stream.audioInfo = slice(packet, 16 + 132, 18);
                    stream.videoInfo = slice(packet, 16 + 260, packet[16 + 131] & 0xff);
                    streams.put(name, stream);
                } else if (command == 4 && name != null) {
                    forward(name, packet, packet.length);
                }
            }
        } finally {
            if (name != null) {
                streams.remove(name, stream);
            }
        }
    }

    private void servePuller(Socket socket) throws IOException {
        DataInputStream in = skipUrgentByte(socket);
        byte[] login;
        do {
            login = readPacket(in);
        } while (command(login) != 1);
        String name = name(login);
        Stream stream = streams.get(name);
        OutputStream out = socket.getOutputStream();
        List<OutputStream> list = pullers.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
        synchronized (out) {
            if (stream != null) {
                list.add(out); // packets wait on the lock until the info is out
            }
            out.write(streamInfo(name, stream));
            out.flush();
        }
        if (stream == null) {
            return;
        }
        try {
            // the puller sends nothing more: wait until it closes
            while (in.read() >= 0) {
            }
        } finally {
            list.remove(out);
        }
    }

    /** Header (length 517, command 1) and the 517-byte stream info body: result 0 = accepted. */
    private static byte[] streamInfo(String name, Stream stream) {
        ByteBuffer b = ByteBuffer.allocate(16 + 517).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0).putInt(517).putInt(0).putShort((short) 1).putShort((short) 0);
        b.put((byte) (stream == null ? 1 : 0));
        byte[] n = name.getBytes();
        b.put(n, 0, Math.min(n.length, 128));
        if (stream != null) {
            b.put(16 + 129, stream.audioInfo[0]); // wFormatTag of the pushed audio (1 = PCM)
            b.put(16 + 131, (byte) stream.audioInfo.length);
            b.put(16 + 132, (byte) stream.videoInfo.length);
            b.position(16 + 133);
            b.put(stream.audioInfo);
            b.position(16 + 261);
            b.put(stream.videoInfo);
        }
        return b.array();
    }

    private void receiveAudio() {
        byte[] buf = new byte[65536];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        while (!audioSocket.isClosed()) {
            try {
                audioSocket.receive(p);
                int length = p.getLength();
                // routed by the name inside, each datagram comes from a new source port
                if (length > 16 && command(buf) == 3 && 16 + le(buf, 4) == length) {
                    forward(name(buf), buf, length);
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Writes a pushed packet unchanged to every puller of its stream, each with one write. */
    private void forward(String name, byte[] packet, int length) {
        List<OutputStream> list = pullers.get(name);
        if (list == null) {
            return;
        }
        for (OutputStream out : list) {
            try {
                synchronized (out) {
                    out.write(packet, 0, length);
                    out.flush();
                }
            } catch (IOException e) {
                list.remove(out);
            }
        }
    }

    /** Skips the urgent byte 'D' that each client sends first, when it comes inline. */
    private static DataInputStream skipUrgentByte(Socket socket) throws IOException {
        InputStream raw = socket.getInputStream();
        java.io.PushbackInputStream in = new java.io.PushbackInputStream(raw);
        int first = in.read();
        if (first < 0) {
            throw new java.io.EOFException();
        }
        if (first != 0x44) {
            in.unread(first);
        }
        return new DataInputStream(in);
    }

    private static byte[] readPacket(DataInputStream in) throws IOException {
        byte[] header = new byte[16];
        in.readFully(header);
        int length = le(header, 4);
        if (length < 0 || length > 4 * 1024 * 1024) {
            throw new IOException("bad length " + length);
        }
        byte[] packet = new byte[16 + length];
        System.arraycopy(header, 0, packet, 0, 16);
        in.readFully(packet, 16, length);
        return packet;
    }

    private static int le(byte[] b, int pos) {
        return ByteBuffer.wrap(b, pos, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static int command(byte[] packet) {
        return (packet[12] & 0xff) | (packet[13] & 0xff) << 8;
    }

    /** The NUL-terminated name at the start of the body. */
    private static String name(byte[] packet) {
        int end = 16;
        while (end < packet.length && end < 16 + 128 && packet[end] != 0) {
            end++;
        }
        return new String(packet, 16, end - 16);
    }

    private static byte[] slice(byte[] b, int from, int length) {
        byte[] out = new byte[length];
        System.arraycopy(b, from, out, 0, length);
        return out;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "relay");
        t.setDaemon(true);
        t.start();
    }
}
