/*
 * Pushes a live stream to a relay server over TCP, with audio sent separately as UDP datagrams.
 * connect opens the socket, then writes a version packet and a login packet through the shared
 * DataOutputStream. sendVideoData writes framed video packets on that same stream, while
 * sendAudioData builds the same framing and sends each packet as its own datagram. Every packet
 * starts with a 16-byte header: a 4-byte mark word, a 4-byte body length, 4 reserved bytes, a
 * 2-byte command and a 2-byte fill. The commands are 0 for version, 1 for login, 4 for video and 3
 * for audio.
 */
package cn.com.belsalor.cms.presenter;

import android.content.Context;
import android.os.SystemClock;

import cn.com.belsalor.cms.model.InteractiveModel;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.TypeConvert;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

public class StreamPusherPresenter extends BaseStreamPresenter {
    private final static String TAG = StreamPusherPresenter.class.getSimpleName();

    private static final int TIME_OUT = 5000;//超时时间,毫秒单位
    private static final String VERSION = "2.0";

    /**
     * Counts connect calls since the last successful send, and each send resets it to 0.
     */
    private int reConnectTimes = 0;
    private DataOutputStream mDataOutputStream;
    private Socket mSocket;
    private String mStreamName;
    private Context mContext;
    private InteractiveModel mInteractiveBean;
    /**
     * Codec header bytes copied into the 256-byte SPS/PPS block of the login packet, so more than
     * 256 bytes makes login fail through its catch.
     */
    private byte[] fpsBytes;

    /**
     * streamBean must not be null here, because its push stream name is read once and reused in
     * every packet.
     */
    public StreamPusherPresenter(Context context, InteractiveModel streamBean, byte[] fpsBytes) {
        mContext = context;
        mInteractiveBean = streamBean;
        mStreamName = streamBean.getPushStreamName();
        this.fpsBytes = fpsBytes;
    }

    @Override
    public void connect() {
        LogUtil.i(TAG, "connect");
        // Post-increment: calls that see 0 to 9 go on, so ten attempts are made and the eleventh
        // returns at once. Attempts that succeed also count.
        if (reConnectTimes++ >= 10) {
            return;
        }
        if (mInteractiveBean != null) {
            try {
                // The constructor blocks until the TCP connection is made or fails; a failure goes
                // to the catch below, which retries the same way as a failed login.
                mSocket = new Socket(mInteractiveBean.getTransIP(), mInteractiveBean.getPushPort());
                LogUtil.i(TAG, mInteractiveBean.getTransIP() + " : " + mInteractiveBean.getPushPort());
                // The timeout only bounds reads on this socket; the writes below are not limited
                // by it.
                mSocket.setSoTimeout(TIME_OUT);
                mSocket.setTcpNoDelay(true);
                mSocket.setKeepAlive(true);
                mSocket.setOOBInline(true);
                // One urgent byte goes out before the version packet; if it fails, the IOException
                // takes the retry path.
                mSocket.sendUrgentData(0x44);
                mDataOutputStream = new DataOutputStream(mSocket.getOutputStream());
                boolean isLogin;
                // Login is tried only after the version packet was written. On any failure connect
                // waits 2 s and calls itself, so the calling thread stays blocked until login
                // succeeds or the tries run out.
                if (sendVersion()) {
                    isLogin = login();
                } else {
                    isLogin = false;
                }
                if (!isLogin) {
                    disconnect();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Recursive retry: each failed attempt adds a stack frame, and the depth is
                    // bounded by the reConnectTimes limit.
                    connect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                disconnect();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                connect();
            }
        }
    }

    @Override
    public void disconnect() {
        // Both directions are shut down before close. Exceptions are swallowed, and if one is
        // thrown before mSocket is set to null, the field keeps the old socket.
        try {
            if (mSocket != null) {
                mSocket.shutdownInput();
                mSocket.shutdownOutput();
                mSocket.close();
                mSocket = null;
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * 校验版本
     */
    @Override
    public boolean sendVersion() {
        // Writes the header with command 0 and body length 32, then the body: VERSION's 3 bytes
        // followed by 29 zero bytes, so 3 + 29 = 32 matches the length field. No reply is read, so
        // true only means the bytes were written and flushed.
        LogUtil.i(TAG, "sendVersion");
        try {
            mDataOutputStream.write(TypeConvert.intToByte(0));// 标记字
            mDataOutputStream.write(TypeConvert.intToByte(32));// 包长度
            mDataOutputStream.write(TypeConvert.intToByte(0x00000000));// 保留
            mDataOutputStream.write(TypeConvert.short2Byte((short) 0x0000));// 命令
            mDataOutputStream.write(TypeConvert.short2Byte((short) 0x0000));// 填充
            // Padding is sized from the character count, which equals the byte count only while
            // VERSION is ASCII, as "2.0" is.
            byte[] versionBytes = new byte[32 - VERSION.length()];
            for (int i = 0; i < 32 - VERSION.length(); i++) {
                versionBytes[i] = 0x00;
            }
            mDataOutputStream.write(VERSION.getBytes());
            mDataOutputStream.write(versionBytes);
            mDataOutputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "exception = " + e.getLocalizedMessage());
            LogUtil.i(TAG, " connect again");
            return false;
        }
    }

    /**
     * 登陆
     */
    private boolean login() {
        // Body layout: a 128-byte name field, four single bytes, an 18-byte audio format block,
        // 110 reserved bytes and the 256-byte SPS/PPS block, so 128 + 4 + 18 + 110 + 256 = 516
        // matches the length field. No reply is read, so success means only that the writes and
        // flush did not throw.
        LogUtil.i(TAG, "login");
        try {
            //包头数据
            mDataOutputStream.write(TypeConvert.intToByte(0));// 标记字
            mDataOutputStream.write(TypeConvert.intToByte(516));// 包长度
            mDataOutputStream.write(TypeConvert.intToByte(0x00000000));// 保留
            mDataOutputStream.write(TypeConvert.short2Byte((short) 0x0001));// 命令
            mDataOutputStream.write(TypeConvert.short2Byte((short) 0x0000));// 填充
            //包体数据
            //推流名称
            mDataOutputStream.write(mStreamName.getBytes());
            // The name is padded to 128 bytes. A name longer than 128 bytes gives a negative
            // array size, and the catch turns that into a failed login.
            byte[] streamNameFill = new byte[128 - mStreamName.getBytes().length];// 补足到128字节
            for (int i = 0; i < 128 - mStreamName.getBytes().length; i++) {
                streamNameFill[i] = 0x00;
            }
            mDataOutputStream.write(streamNameFill);
            //标签所占字节数
            byte[] tagLength = new byte[]{0x00};// 1
            mDataOutputStream.write(tagLength);
            //视频帧数
            byte[] tagCount = new byte[]{0x00};// 1
            mDataOutputStream.write(tagCount);
            //是否音频
            byte[] isAudioBytes = new byte[]{0x12};// 1
            mDataOutputStream.write(isAudioBytes);
            //音频帧数
            byte[] audioCount = new byte[]{(byte) fpsBytes.length};//1
            // This byte holds fpsBytes' length cast to a byte, so a length above 127 wraps to a
            // negative value.
            mDataOutputStream.write(audioCount);
            //音频格式  1 PCM（脉冲编码调制）   2
            byte[] audioFormatTag = TypeConvert.short2Byte((short) 1);
            //5.声道数 2
            byte[] nChannels = TypeConvert.short2Byte((short) 1);
            //6.采样率 4
            byte[] nSamplesPerSec = TypeConvert.intToByte(16000);
            //7.波形音频数据传送速率  4
            byte[] nAvgBytesPerSec = TypeConvert.intToByte(16000 * 2);
            //8.数据块的调整单位    2
            byte[] nBlockAlign = TypeConvert.short2Byte((short) (1 * 16 / 8));
            //9.样本大小（采样位数）   2
            byte[] wBitsPerSample = TypeConvert.short2Byte((short) (16));
            //10.设置此结构大小的附加信息   2
            byte[] wExtra = TypeConvert.short2Byte((short) 0);

            // The values describe 16 kHz mono 16-bit PCM: 16000 samples/s × 2 bytes gives 32000
            // bytes/s, and 1 channel × 16 bits / 8 gives a 2-byte block. They go in at offsets 0,
            // 2, 4, 8, 12, 14 and 16 with sizes 2, 2, 4, 4, 2, 2 and 2, filling all 18 bytes.
            byte[] audioConfigBytes = new byte[2 * 5 + 4 + 4];//18
            System.arraycopy(audioFormatTag, 0, audioConfigBytes, 0, audioFormatTag.length);
            System.arraycopy(nChannels, 0, audioConfigBytes, 2, nChannels.length);
            System.arraycopy(nSamplesPerSec, 0, audioConfigBytes, 4, nSamplesPerSec.length);
            System.arraycopy(nAvgBytesPerSec, 0, audioConfigBytes, 8, nAvgBytesPerSec.length);
            System.arraycopy(nBlockAlign, 0, audioConfigBytes, 12, nBlockAlign.length);
            System.arraycopy(wBitsPerSample, 0, audioConfigBytes, 14, wBitsPerSample.length);
            System.arraycopy(wExtra, 0, audioConfigBytes, 16, wExtra.length);
            mDataOutputStream.write(audioConfigBytes);
            //保留位 110
            byte[] remainder = new byte[110];
            for (int i = 0; i < 110; i++) {
                remainder[i] = 0x00;
            }
            mDataOutputStream.write(remainder);
            //256 SPS + PPS 文件头
            byte[] SPSPPSBytes = new byte[256];
            // The block is always 256 bytes. fpsBytes fills its start and the rest stays zero.
            System.arraycopy(fpsBytes, 0, SPSPPSBytes, 0, fpsBytes.length);
            mDataOutputStream.write(SPSPPSBytes);
            mDataOutputStream.flush();
            // Blocks the caller for 200 ms after the login packet, before connect treats the login
            // as done.
            SystemClock.sleep(200);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送视频数据
     */
    public boolean sendVideoData(byte[] data) {
        // Packet: a 16-byte header with command 4 and fill 1, then the name bytes, one zero byte
        // and the frame. For a 3-byte name and a 100-byte frame, the length field is 3 + 1 + 100 =
        // 104 and the array is 16 + 104 = 120 bytes. Any exception, including a null stream before
        // connect, returns false and starts no reconnect.
        if (data != null) {
            LogUtil.i(TAG, "sendVideoData data " + data.length);
            try {
                byte[] nameBytes = mStreamName.getBytes();
                byte[] bytes = new byte[16 + nameBytes.length + 1 + data.length];
                int packetLength = nameBytes.length + data.length + 1;
                System.arraycopy(TypeConvert.intToByte(0), 0, bytes, 0, 4);
                System.arraycopy(TypeConvert.intToByte(packetLength), 0, bytes, 4, 4);
                System.arraycopy(TypeConvert.intToByte(0), 0, bytes, 8, 4);
                System.arraycopy(TypeConvert.short2Byte((short) 4), 0, bytes, 12, 2);
                System.arraycopy(TypeConvert.short2Byte((short) 0x0001), 0, bytes, 14, 2);
                // Offsets use the encoded byte count of the name.
                System.arraycopy(nameBytes, 0, bytes, 16, nameBytes.length);
                System.arraycopy(new byte[]{0x00}, 0, bytes, 16 + nameBytes.length, 1);
                System.arraycopy(data, 0, bytes, 16 + nameBytes.length + 1, data.length);
                mDataOutputStream.write(bytes);
                mDataOutputStream.flush();
                LogUtil.i(TAG, "sendVideoData  发送视频成功");
                // A delivered frame restores the full ten-try budget for later connect calls.
                reConnectTimes = 0;
                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, "sendVideoData exception" + e.toString());
                LogUtil.e(TAG, "sendVideoData exception");
                return false;
            }
        }
        return false;
    }

    /**
     * 发送音频数据
     */
    public void sendAudioData(byte[] data) {
        try {
            // Uses the video layout with command 3 and fill 0. Each call opens a fresh
            // DatagramSocket, sends one datagram to the delivery server IP on the push port and
            // closes the socket in finally; the TCP stream is not used. A null name, or null or
            // empty data, sends nothing.
            if (mStreamName != null && data != null && data.length > 0) {
                byte[] keyValue = TypeConvert.intToByte(0);
                byte[] packetLength = TypeConvert.intToByte(mStreamName.getBytes().length + 1 + data.length);
                byte[] reserve = TypeConvert.intToByte(0);
                byte[] orderValue = TypeConvert.short2Byte((short) 3);
                byte[] remainder = TypeConvert.short2Byte((short) 0);
                byte[] endBytes = new byte[16 + 1 + mStreamName.getBytes().length + data.length];
                System.arraycopy(keyValue, 0, endBytes, 0, 4);
                System.arraycopy(packetLength, 0, endBytes, 4, 4);
                System.arraycopy(reserve, 0, endBytes, 8, 4);
                System.arraycopy(orderValue, 0, endBytes, 12, 2);
                System.arraycopy(remainder, 0, endBytes, 14, 2);
                byte[] nameBytes = mStreamName.getBytes();
                System.arraycopy(nameBytes, 0, endBytes, 16, nameBytes.length);
                System.arraycopy(new byte[]{0x00}, 0, endBytes, 16 + nameBytes.length, 1);
                System.arraycopy(data, 0, endBytes, 16 + nameBytes.length + 1, data.length);
                DatagramSocket socket = new DatagramSocket();
                try {
                    DatagramPacket datagramPacket = new DatagramPacket(endBytes, endBytes.length);
                    datagramPacket.setPort(mInteractiveBean.getPushPort());
                    datagramPacket.setAddress(InetAddress.getByName(mInteractiveBean.getDeliveryServerIP()));
                    socket.send(datagramPacket);
                } finally {
                    socket.close();
                }
                // Resets the reconnect counter just as a video send does, although only UDP was
                // used.
                reConnectTimes = 0;
            }
        } catch (Exception e) {
            // Failures, including resolving the server address, are only logged, and the caller
            // gets no signal.
            LogUtil.e(TAG, "sendAudioData exception " + e.getLocalizedMessage());
        }
    }
}
