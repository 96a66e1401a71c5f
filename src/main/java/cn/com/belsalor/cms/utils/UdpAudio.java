/*
 * Packs audio buffers into framed UDP datagrams and streams them to one fixed address from a
 * background thread. sendData builds each frame under the instance lock and appends it to the
 * shared ContextPrivoter.AudioData list. Its first call starts the UdpSend loop, which takes
 * frames from the head of that list under the same lock. OnDestory ends that loop and resets the
 * first-call flag, so a later sendData starts a fresh sender.
 */
package cn.com.belsalor.cms.utils;

import cn.com.belsalor.cms.ContextPrivoter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

/*
 * udp音频发送与接收
 */
public class UdpAudio {

    int id = 0;
    int size = 32;
    int time = 0;
    short type = 0;
    short key = 0;
    short loginType = 1;
    int loginSize = 516;

    private String IP; //IP地址
    private int port;     //端口号
    private boolean ISsend;   //判断线程是否需要继续
    private boolean ISFrist;  //判断是否是第一次运行的线程,防止线程重复创建
    private String liuming;
    public UdpAudio(String IP, int port, String liuming) {
        this.IP = IP;
        this.port = port;
        this.liuming = liuming;
        // Each new instance starts with an empty shared queue.
        ContextPrivoter.AudioData.clear();
        System.out.println("ip=====" + IP);
        System.out.println("port=====" + port);
        ISsend = true;
    }


    //用于接收音频数据，并进行缓存
    public void sendData(int len, byte[] data) {
        LogUtil.i("UdpAudio", "sendData");
        synchronized (UdpAudio.this) {
            // The 16-byte header holds five little-endian fields: int 0 at offset 0, the length at
            // 4, int 0 at 8, short 3 at 12 and short 0 at 14.
            byte[] b1 = TypeConvert.intToByte(0); // 从低位到高
            // The length counts the name bytes, the zero terminator and the audio: a 3-byte name
            // with len 100 gives 104, and the frame is 16 + 104 = 120 bytes.
            byte[] b2 = TypeConvert.intToByte(liuming.getBytes().length + len + 1); // 从低位到高
            byte[] b3 = TypeConvert.intToByte(0);
            byte[] b4 = TypeConvert.short2Byte((short) 3);
            byte[] b5 = TypeConvert.short2Byte((short) 0);
            byte[] frame = new byte[16 + len + liuming.getBytes().length + 1];

            System.arraycopy(b1, 0, frame, 0, b1.length);
            System.arraycopy(b2, 0, frame, 4, b2.length);
            System.arraycopy(b3, 0, frame, 8, b3.length);
            System.arraycopy(b4, 0, frame, 12, b4.length);
            System.arraycopy(b5, 0, frame, 14, b5.length);
            byte[] li = liuming.getBytes();
            System.arraycopy(li, 0, frame, 16, li.length);
            byte[] zero = new byte[1];
            zero[0] = 0;
            System.arraycopy(zero, 0, frame, 16 + li.length, zero.length);
            // The whole data array is copied, so data.length must not exceed len or arraycopy
            // throws.
            System.arraycopy(data, 0, frame, 16 + li.length+1, data.length);
            ContextPrivoter.AudioData.add(frame);
            // Only the first frame after construction or OnDestory starts the sender thread; later
            // frames are only queued.
            if (!(this.ISFrist)) {
                this.ISFrist = true;
                this.ISsend = true;
                UdpSend(frame, port, IP);
            }
        }
    }


    //在指定端口创建UDP套接字，并接收一个数据包
    public void Create(final String ip, final int Porte) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket dsoket = null;
                DatagramPacket datagramPacket;
                byte[] bt = new byte[0];
                try {
                    // Binds the given port and blocks until one datagram arrives; the finally
                    // block closes the socket whether or not receive succeeds.
                    dsoket = new DatagramSocket(Porte);
                    datagramPacket = new DatagramPacket(bt, bt.length);
                    dsoket.receive(datagramPacket);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (dsoket != null) {
                        dsoket.close();
                    }
                }
            }
        }).start();

    }


    public void UdpSend(final byte[] app_data, final int port, final String ip) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList alist;

                byte[] aad;
                DatagramSocket dgSocket = null;
                // Frames queued before this thread runs are discarded here, possibly including the
                // frame that started it.
                ContextPrivoter.AudioData.clear();
                while (ISsend) {

                    // Locks the same monitor as sendData, so adding and removing frames never
                    // interleave.
                    synchronized (UdpAudio.this) {
                        try {
                            alist = ContextPrivoter.AudioData;
                            // A frame is sent only while two or more are queued, so the newest
                            // frame waits until another arrives.
                            if (alist.size() > 1) {
                                dgSocket = new DatagramSocket();
                                aad = (byte[]) alist.get(0);
                                if (aad != null && aad.length > 0) {
                                    DatagramPacket dPacket = new DatagramPacket(aad, aad.length);
                                    dPacket.setPort(port);
                                    dPacket.setAddress(InetAddress.getByName(ip));
                                    dgSocket.send(dPacket);
                                }
                                // If sending throws, this removal is skipped and the same head
                                // frame is retried on the next pass.
                                alist.remove(0);
                            }
                        } catch (Exception e) {
                            LogUtil.e("UdpAudio", "发送数据出现异常");
                            e.printStackTrace();
                        } finally {
                            if (dgSocket != null) {
                                dgSocket.close();
                                dgSocket = null;
                            }
                        }
                    }
                }
            }
        }).start();

    }


    public void OnDestory() {
        this.ISsend = false;
        this.ISFrist = false;
    }
}
