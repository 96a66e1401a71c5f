/*
 * Acts as the receiving end for one StreamPusherPresenter and checks the exact bytes it sends. A
 * TCP server socket and a UDP socket share one loopback port number, because the model carries
 * only a single PushPort. After connect the pusher must write a version packet (command 0) and
 * then a login packet (command 1) over TCP. sendVideoData adds a command 4 packet on the same
 * stream, and sendAudioData sends a single UDP datagram with the same 16-byte header format and
 * command 3. The packet helper reads each TCP packet, checks its header fields and returns the
 * whole packet for offset checks.
 */
package cn.com.belsalor.cms.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.belsalor.cms.model.InteractiveModel;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bytes the pusher puts on the wire: 16-byte little-endian header, then the body. */
@RunWith(RobolectricTestRunner.class)
public class StreamPacketsTest {

    @Test
    public void thePusherWritesVersionLoginVideoAndAudioPackets() throws Exception {
        InetAddress host = InetAddress.getByName("127.0.0.1");
        // Port 0 picks a free port, and the UDP socket binds the same number so audio datagrams
        // sent to PushPort land here.
        try (ServerSocket server = new ServerSocket(0, 1, host);
             DatagramSocket udp = new DatagramSocket(server.getLocalPort(), host)) {
            InteractiveModel model = InteractiveModel.create(new JSONObject().put("Success", 0)
                    .put("DeliveryServerIP", "127.0.0.1").put("TransIP", "127.0.0.1")
                    .put("PushPort", server.getLocalPort()).put("PushStreamName", "cam"));
            // The SPS and PPS carry their 00 00 00 01 start codes. The login packet must repeat
            // these 11 bytes verbatim.
            byte[] spsPps = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x68};
            StreamPusherPresenter pusher = new StreamPusherPresenter(RuntimeEnvironment.getApplication(), model, spsPps);
            pusher.connect();
            Socket socket = server.accept();
            // The timeout makes a missing packet fail the read after 5 seconds instead of hanging
            // the test.
            socket.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(socket.getInputStream()));
            // mark(1) allows one byte of lookahead. Any first byte other than 'D' is pushed back
            // so the header read starts at it.
            in.mark(1);
            if (in.read() != 'D') { // the urgent byte, when it comes inline
                in.reset();
            }

            // Body offsets are absolute offset minus 16. The version body begins with the text
            // 2.0, followed by a zero byte at absolute offset 19.
            ByteBuffer version = packet(in, 0, 32, 0);
            assertEquals("2.0", new String(version.array(), 16, 3));
            assertEquals(0, version.array()[19]);

            // The 516-byte login body has this layout: the stream name at body offset 0 padded
            // with zeros, zero at 127, 0x12 at 130, the SPS/PPS length at 131, the audio format
            // from 132, and the SPS/PPS bytes from 260.
            ByteBuffer login = packet(in, 1, 516, 0);
            assertArrayEquals("cam\0\0".getBytes(), Arrays.copyOfRange(login.array(), 16, 21));
            assertEquals(0, login.get(16 + 127));
            assertEquals(0x12, login.get(16 + 130));
            assertEquals(spsPps.length, login.get(16 + 131));
            // WAVEFORMATEX: PCM, mono, 16000 Hz, 32000 B/s, block 2, 16 bits, no extra
            login.position(16 + 132);
            assertEquals(1, login.getShort());
            assertEquals(1, login.getShort());
            assertEquals(16000, login.getInt());
            assertEquals(32000, login.getInt());
            assertEquals(2, login.getShort());
            assertEquals(16, login.getShort());
            assertEquals(0, login.getShort());
            assertArrayEquals(spsPps, Arrays.copyOfRange(login.array(), 16 + 260, 16 + 260 + spsPps.length));

            byte[] frame = {0, 0, 0, 1, 0x65, 9, 8, 7};
            pusher.sendVideoData(frame);
            // The body length is 3 name bytes plus 1 NUL plus 8 frame bytes, which gives 12. Video
            // packets carry filler 1, while version and login carry 0.
            ByteBuffer video = packet(in, 4, 3 + 1 + frame.length, 1);
            assertArrayEquals(concat("cam\0".getBytes(), frame), Arrays.copyOfRange(video.array(), 16, video.limit()));

            byte[] pcm = {1, 2, 3, 4, 5, 6};
            pusher.sendAudioData(pcm);
            // Any audio datagram here is 16 + 3 + 1 + 6 = 26 bytes, well inside the 100-byte
            // buffer.
            byte[] buf = new byte[100];
            DatagramPacket datagram = new DatagramPacket(buf, buf.length);
            udp.setSoTimeout(5000);
            udp.receive(datagram);
            assertEquals(16 + 3 + 1 + pcm.length, datagram.getLength());
            ByteBuffer audio = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
            // Only the marker, length and command are checked for audio. The filler at offset 14
            // is not asserted.
            assertEquals(0, audio.getInt(0));
            assertEquals(3 + 1 + pcm.length, audio.getInt(4));
            assertEquals(3, audio.getShort(12));
            assertArrayEquals(concat("cam\0".getBytes(), pcm), Arrays.copyOfRange(buf, 16, datagram.getLength()));
            pusher.disconnect();
            socket.close();
        }
    }

    /** Reads one packet, checking its header: marker 0, length, reserved 0, command, filler. */
    private static ByteBuffer packet(DataInputStream in, int command, int length, int filler) throws Exception {
        // readFully blocks until all 16 header bytes arrive, or fails on end of stream or the
        // socket timeout.
        byte[] header = new byte[16];
        in.readFully(header);
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0, h.getInt(0));
        assertEquals(length, h.getInt(4));
        assertEquals(0, h.getInt(8));
        assertEquals(command, h.getShort(12));
        assertEquals(filler, h.getShort(14));
        // Copying the header into a 16 + length array keeps wire offsets and array offsets equal,
        // so callers index the body from 16.
        byte[] all = Arrays.copyOf(header, 16 + length);
        in.readFully(all, 16, length);
        return ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Returns a new array holding a followed by b.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
