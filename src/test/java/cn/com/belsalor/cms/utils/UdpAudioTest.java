/*
 * Sends three audio frames to a local UDP receiver and collects packets until a 500 ms read
 * timeout. It checks that the last packet sent carries frame {2, 2} behind a 16-byte header and
 * the zero-ended name. It also checks that frame {3, 3} is still waiting in
 * ContextPrivoter.AudioData.
 */
package cn.com.belsalor.cms.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.belsalor.cms.ContextPrivoter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UdpAudio queues framed audio and sends the oldest frame once a newer one waits behind it. */
@RunWith(RobolectricTestRunner.class)
public class UdpAudioTest {

    @Test
    public void framesAreSentOldestFirstAndTheNewestWaits() throws Exception {
        // Port 0 lets the system choose a free local port, which is then passed to UdpAudio.
        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            receiver.setSoTimeout(500);
            UdpAudio audio = new UdpAudio("127.0.0.1", receiver.getLocalPort(), "cam");
            audio.sendData(2, new byte[]{1, 1});
            Thread.sleep(200); // the sender thread is running
            audio.sendData(2, new byte[]{2, 2});
            audio.sendData(2, new byte[]{3, 3});
            List<byte[]> got = new ArrayList<>();
            try {
                while (true) {
                    DatagramPacket p = new DatagramPacket(new byte[100], 100);
                    receiver.receive(p);
                    got.add(Arrays.copyOf(p.getData(), p.getLength()));
                }
            } catch (SocketTimeoutException done) {
                // The timeout is the only way out of the loop; OnDestory stops the sender once
                // nothing more arrives.
                audio.OnDestory();
            }
            // header: marker 0, length = name + 0 + audio, reserved 0, command 3, filler 0
            assertArrayEquals(new byte[]{0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 'c', 'a', 'm', 0, 2, 2},
                    got.get(got.size() - 1));
            assertEquals(1, ContextPrivoter.AudioData.size());
            // Bytes 20 and 21 are the audio, after the 16-byte header and the four bytes of 'c',
            // 'a', 'm', 0.
            assertArrayEquals(new byte[]{3, 3}, Arrays.copyOfRange(ContextPrivoter.AudioData.get(0), 20, 22));
        }
    }
}
