/*
 * Pulls a live audio and video stream over TCP from the server named in an InteractiveModel,
 * decodes H.264 video onto a SurfaceView and plays audio through an AudioTrack. connect opens the
 * socket and runs the handshake in order (sendVersion, login, readStreamInfo), retrying every 2 s.
 * readStreamInfo configures the video decoder and keeps the audio config bytes. The caller then
 * calls receiveData repeatedly. Each call reads one packet and hands it to onFrame2 or onAudio.
 * After 20 failures it disconnects and calls connect again. The socket streams, decoders and
 * failure counter are shared fields with no locking. A separate UDP listener and echo-canceller
 * helpers sit beside this path.
 */
package cn.com.belsalor.cms.presenter;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.SystemClock;
import android.view.SurfaceView;

import cn.com.belsalor.cms.interfaces.IStreamPullerListener;
import cn.com.belsalor.cms.model.InteractiveModel;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.TypeConvert;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class StreamPullerPresenter extends BaseStreamPresenter {

    private static final String TAG = StreamPullerPresenter.class.getSimpleName();
    private Context mContext;
    private SurfaceView mSurfaceView;
    /**
     * Supplies the server IP, the pull port and, through getTv1, the stream name. When it is null,
     * connect returns at once.
     */
    private InteractiveModel mInteractiveBean;

    /**
     * 流名称
     */
    private String mStreamName;
    /**
     * 流服务器读取超时时间，单位：毫秒
     */
    private static final int TIME_OUT = 60000;

    /**
     * Each connect attempt replaces the socket and its two data streams, and disconnect closes the
     * socket.
     */
    private Socket mSocket;
    private DataInputStream mDataInputStream;
    private DataOutputStream mDataOutputStream;
    /**
     * Created by each successful readStreamInfo and stopped and released by disconnect.
     */
    private MediaCodec mVideoDecoder;
    /**
     * Created on the first audio packet and kept across reconnects, since disconnect leaves it
     * alone.
     */
    private AudioTrack mAudioTrack;
    private MediaCodec mAudioDecoder;

    private IStreamPullerListener mIStreamPullerListener;

    private AcousticEchoCanceler canceler;
    /**
     * Audio config bytes read during readStreamInfo, later given to the AAC decoder as csd-0.
     */
    private byte[] mAudioInfo;

    /**
     * 接收数据失败次数，达到20次则重新建立连接
     */
    private int receiveDataFailTimes = 0;

    /**
     * If interactiveBean is null, mStreamName stays null. connect returns early in that case, so
     * the handshake never reads the name.
     */
    public StreamPullerPresenter(Context context, InteractiveModel interactiveBean, SurfaceView surfaceView, IStreamPullerListener streamPullerListener) {
        this.mContext = context;
        this.mInteractiveBean = interactiveBean;
        this.mSurfaceView = surfaceView;
        this.mIStreamPullerListener = streamPullerListener;
        if (this.mInteractiveBean != null) {
            mStreamName = this.mInteractiveBean.getTv1();
        }
    }

    /**
     * Blocks the calling thread for the whole handshake and for every retry.
     */
    @Override
    public void connect() {
        if (mInteractiveBean == null) {
            return;
        }
        LogUtil.i(TAG, "connect" + " " + mInteractiveBean.getDeliveryServerIP() + ":" + mInteractiveBean.getPullPort());
        while (true) try {
            // Each attempt opens a fresh socket. Any earlier one was closed by disconnect in the
            // previous failed pass.
            mSocket = new Socket(mInteractiveBean.getDeliveryServerIP(), mInteractiveBean.getPullPort());

            // A read blocked for more than 60 s throws. During the handshake this forces a retry,
            // and in receiveData it counts as one failure.
            mSocket.setSoTimeout(TIME_OUT);
            mSocket.setTcpNoDelay(true);
            mSocket.setKeepAlive(true);

            mSocket.setOOBInline(true);
            // Sends one urgent byte 'D' to the server before the handshake. With OOB inline set,
            // urgent data received on this socket would appear in the normal input stream.
            mSocket.sendUrgentData('D');

            mDataInputStream = new DataInputStream(mSocket.getInputStream());
            mDataOutputStream = new DataOutputStream(mSocket.getOutputStream());

            boolean isLogin = false;
            if (sendVersion()) {
                isLogin = login();
            }
            if (isLogin) {
                isLogin = readStreamInfo();
            }
            // Any failed step disconnects, waits 2 s and tries again. Retries have no limit, and
            // connect returns only after an attempt succeeds.
            if (!isLogin) {
                //重新建立连接
                disconnect();
                try {
                    Thread.sleep(2000); //延迟2s
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                // Clearing the counter lets receiveData read again after a reconnect, instead of
                // only sleeping.
                receiveDataFailTimes = 0;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "connect exception e " + e.getLocalizedMessage());
            //重新建立连接
            disconnect();

            try {
                Thread.sleep(2000); //延迟2s
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            continue;
        }
    }

    @Override
    public void disconnect() {
        LogUtil.i(TAG, "disconnect");
        try {
            if (mSocket != null) {
                try {
                    mSocket.shutdownInput();
                    mSocket.shutdownOutput();
                } catch (Exception e) {
                }
                mSocket.close();
                mSocket = null;
            }
            // The old decoder is released here so the next successful readStreamInfo can create a
            // new one bound to the same surface.
            if (mVideoDecoder != null) {
                mVideoDecoder.stop();
                mVideoDecoder.release();
                mVideoDecoder = null;
            }
        } catch (Exception e) {
        }
    }

    private static final String VERSION = "2.0";
    private static final int WIDTH = 1920;
    private static final int HEIGHT = 1080;

    @Override
    public boolean sendVersion() {
        LogUtil.i(TAG, "sendVersion");
        try {
            byte[] body = new byte[29];
            for (int i = 0; i < 29; i++) {
                body[i] = 0;
            }

            mDataOutputStream.write(TypeConvert.intToByte(0x00));
            mDataOutputStream.write(TypeConvert.intToByte(32));
            mDataOutputStream.write(TypeConvert.intToByte(0x00));
            mDataOutputStream.write(TypeConvert.short2Byte((short) 0x00));
            mDataOutputStream.write(TypeConvert.short2Byte((short) 0x00));
            mDataOutputStream.write(VERSION.getBytes());
            mDataOutputStream.write(body);
            mDataOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "exception = " + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Uses the same header shape as sendVersion, but with 0x01 in the first short field, followed
     * by the stream name and 516 zero bytes.
     */
    private boolean login() {
        LogUtil.i(TAG, "login");
        // The length field counts the encoded bytes of mStreamName plus 516 zero bytes, so a
        // 10-byte name gives 526. It equals the bytes sent for any name.
        int bodyLength = mStreamName.getBytes().length + 516;
        try {
            byte[] body = new byte[516];
            for (int i = 0; i < body.length; i++) {
                body[i] = 0;
            }
            mDataOutputStream.write(TypeConvert.intToByte(0x00));
            mDataOutputStream.write(TypeConvert.intToByte(bodyLength));
            mDataOutputStream.write(TypeConvert.intToByte(0x00));
            mDataOutputStream.write(TypeConvert.short2Byte((short) 0x01));
            mDataOutputStream.write(TypeConvert.short2Byte((short) 0x00));
            // The name is encoded with the default charset both here and in bodyLength, so the
            // length field and the bytes sent always agree.
            mDataOutputStream.write(mStreamName.getBytes());
            mDataOutputStream.write(body);
            // Pauses 200 ms after writing. No reply is checked, so login returns true whenever the
            // writes succeed.
            SystemClock.sleep(200);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "login exception " + e.getLocalizedMessage());
            return false;
        }

    }

    /**
     * Reads the server's reply in this order: a 16-byte header (ignored), one result byte where 0
     * means accepted, a 128-byte name, one audio and one video encoding byte (both ignored), two
     * size bytes, audio info padded to 128 bytes, then video info padded to 256 bytes. It returns
     * true only after the video decoder has started.
     */
    private boolean readStreamInfo() {
        LogUtil.i(TAG, "readStreamInfo");
        try {
            byte[] packetHeader = new byte[16];
            mDataInputStream.readFully(packetHeader, 0, 16);

            LogUtil.i(TAG, "readStreamInfo read packetHeader success");

            byte[] result = new byte[1];
            mDataInputStream.readFully(result, 0, 1);
            LogUtil.i(TAG, "readStreamInfo read result success");
            if (result[0] == 0) {
                LogUtil.i(TAG, "连接成功，可以获取流信息！！！");

                //把服务器返回的流的名称读出来，不过客户端没有用上这个数据
                byte[] streamName = new byte[128];
                mDataInputStream.readFully(streamName, 0, 128);
                LogUtil.i(TAG, "readStreamInfo read streamName success");

                byte[] audioEncType = new byte[1];
                mDataInputStream.readFully(audioEncType, 0, 1);
                LogUtil.i(TAG, "readStreamInfo read audioEncType success");

                byte[] videoEncType = new byte[1];
                mDataInputStream.readFully(videoEncType, 0, 1);
                LogUtil.i(TAG, "readStreamInfo read videoEncType success");

                byte audioInfoSize = mDataInputStream.readByte();
                LogUtil.i(TAG, "readStreamInfo read audioInfoSize success, audioInfoSize =  " + audioInfoSize);

                byte videoInfoSize = mDataInputStream.readByte();
                LogUtil.i(TAG, "readStreamInfo read audioInfoSize success, videoInfoSize =  " + videoInfoSize);

                // readByte is signed, so a size byte of 0x80 or above reads as negative and fails
                // the handshake. Valid sizes are 0 to 127, which always leaves padding to read.
                // For example, 40 gives 88 audio padding bytes and 216 video padding bytes.
                if (audioInfoSize < 0 || videoInfoSize < 0) {
                    return false;
                }

                //分两次读取，第一次读取有效的视音频信息大小audioInfoSize，第二次读取补位字节
                byte[] audioInfo = new byte[audioInfoSize];
                mDataInputStream.readFully(audioInfo, 0, audioInfoSize);
                // Kept only for onAudio, which wraps these bytes when it first builds the audio
                // decoder.
                mAudioInfo = audioInfo;
                if (audioInfoSize < 128) {
                    byte[] audioInfoPadding = new byte[128 - audioInfoSize];
                    mDataInputStream.readFully(audioInfoPadding, 0, audioInfoPadding.length);
                }
                LogUtil.i(TAG, "readStreamInfo read audioInfo success ");

                byte[] videoInfo = new byte[videoInfoSize];
                mDataInputStream.readFully(videoInfo, 0, videoInfoSize);
                if (videoInfoSize < 256) {
                    byte[] videoInfoPadding = new byte[256 - videoInfoSize];
                    mDataInputStream.readFully(videoInfoPadding, 0, videoInfoPadding.length);
                }
                LogUtil.i(TAG, "readStreamInfo read videoInfo success " + videoInfo.length);

                mVideoDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

                // Each input buffer is sized to 1920 × 1080 = 2,073,600 bytes. A larger payload
                // fails inside onFrame2 and that frame is dropped.
                int MAX_INPUT_SIZE = WIDTH * HEIGHT;//bmp预留对象，比H264数据要大
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                        1920, 1080);
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
                // The same video info bytes are passed as both csd-0 and csd-1.
                mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(videoInfo, 0, videoInfoSize));
                mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(videoInfo, 0, videoInfoSize));
                // The SurfaceView's surface must already exist here. Decoded frames are rendered
                // straight to it by releaseOutputBuffer in onFrame2.
                mVideoDecoder.configure(mediaFormat, mSurfaceView.getHolder().getSurface(), null, 0);
                mVideoDecoder.start();

                return true;
            } else {
                LogUtil.i(TAG, "连接失败，即将重现建立连接");
                return false;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "readData exception " + e.getLocalizedMessage());
            return false;
        }
    }

    DatagramSocket socket;
    DatagramPacket packet;
    InetAddress address;

    /**
     * Starts a thread that binds a local UDP socket on the pull port and logs each datagram as
     * UTF-8 text. Datagrams longer than 1024 bytes are truncated. Receive errors are logged and
     * the loop continues, so the thread never ends after a successful bind.
     */
    public void receiveDataUDP() {
        new Thread() {
            @Override
            public void run() {
                try {
                    address = InetAddress.getByName(mInteractiveBean.getDeliveryServerIP());
                    socket = new DatagramSocket(mInteractiveBean.getPullPort());
                    byte[] data = new byte[1024];
                    packet = new DatagramPacket(data, data.length);
                    while (true) {
                        try {
                            socket.receive(packet);
                            LogUtil.i("receiveDataUDP", " receiveDataUDP receive = " + new String(packet.getData(), 0,
                                    packet.getLength(), "utf-8"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reads one packet per call: a 4-byte marker, a 4-byte length, 4 bytes, a 2-byte type, 2
     * reserved bytes, a name field and the payload. The length covers the name field plus the
     * payload. For example, a 10-byte name and a length of 1011 give an 11-byte name field and
     * 1000 payload bytes.
     */
    public void receiveData() {
        // While the counter is at 20 or more, each call only waits 2 s. Only a successful connect
        // resets the counter.
        if (receiveDataFailTimes >= 20) {
            try {
                Thread.sleep(2000); //延迟2s
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }
        try {

            byte[] maker = new byte[4];
            byte[] packetLenBuffer = new byte[4];
            byte[] flvHead = new byte[4];
            byte[] videoAudioType = new byte[2];
            byte[] reserved = new byte[2];

            mDataInputStream.readFully(maker, 0, 4);
            mDataInputStream.readFully(packetLenBuffer, 0, 4);
            mDataInputStream.readFully(flvHead, 0, 4);
            mDataInputStream.readFully(videoAudioType, 0, 2);
            mDataInputStream.readFully(reserved, 0, 2);

            // The name field is one byte longer than the encoded stream name.
            byte[] streamName = new byte[mStreamName.getBytes().length + 1];
            mDataInputStream.readFully(streamName, 0, streamName.length);

            short videoAudioTypeShort = TypeConvert.byte2Short(videoAudioType);
            int packetDataLen = TypeConvert.byteToInt(packetLenBuffer, 0);
            int dataIndex = 0;
            int playLoadLen = packetDataLen - streamName.length;

            //载荷长度异常时直接返回
            if (playLoadLen < 0) {
                return;
            }
            // Lengths over 100,000 skip the payload and return.
            if (playLoadLen > 100000) {
                // A short skip is turned into EOFException so it counts as a failure.
                if (mDataInputStream.skipBytes(playLoadLen) < playLoadLen) {
                    throw new EOFException();
                }
                return;
            }

            //视频包处理
            if (videoAudioTypeShort == 0x04) {
                if (mIStreamPullerListener != null) {
                    mIStreamPullerListener.onLoadVideoDataSuccess();
                }
                byte[] playLoad = new byte[playLoadLen];
                // read may return fewer bytes than asked, so the loop continues until the whole
                // payload is filled. A -1 from read means the stream ended.
                while (dataIndex < playLoadLen) {
                    int readLen = mDataInputStream.read(playLoad, dataIndex, playLoadLen - dataIndex);
                    if (readLen < 0) {
                        throw new EOFException();
                    }
                    dataIndex += readLen;
                }
                onFrame2(playLoad);
            } //音频包处理
            else if (videoAudioTypeShort == 0x03) {
                if (mIStreamPullerListener != null) {
                    mIStreamPullerListener.onLoadVideoDataSuccess();
                }
                byte[] playLoad = new byte[playLoadLen];
                while (dataIndex < playLoadLen) {
                    int readLen = mDataInputStream.read(playLoad, dataIndex, playLoadLen - dataIndex);
                    if (readLen < 0) {
                        throw new EOFException();
                    }
                    dataIndex += readLen;
                }
                onAudio(playLoad, playLoad.length);
            } else {
                if (mIStreamPullerListener != null) {
                    mIStreamPullerListener.onLoadVideoDataFailed();
                }
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "receiveData exception " + e.getLocalizedMessage());
            receiveDataFailTimes++;
            if (mIStreamPullerListener != null) {
                mIStreamPullerListener.onLoadVideoDataFailed();
            }
            if (receiveDataFailTimes >= 20) {
                //重新建立连接
                disconnect();

                try {
                    Thread.sleep(2000); //延迟2s
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                connect();
            }
        }
    }

    public boolean isDeviceSupport() {
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * Only the first call creates a canceler. release does not clear the field, so later calls
     * keep returning false.
     */
    public boolean initAEC(int audioSession) {
        if (canceler != null) {
            return false;
        }
        canceler = AcousticEchoCanceler.create(audioSession);
        this.canceler.setEnabled(true);
        return this.canceler.getEnabled();
    }

    /**
     * Returns the enabled state after the change, or false if initAEC never ran.
     */
    public boolean setAECEnabled(boolean enabled) {
        if (canceler == null) {
            return false;
        }
        this.canceler.setEnabled(enabled);
        return this.canceler.getEnabled();
    }

    public boolean release() {
        if (canceler == null) {
            return false;
        }
        this.canceler.setEnabled(false);
        this.canceler.release();
        return true;
    }

    /**
     * On the first call this creates a 16 kHz mono 16-bit AudioTrack with eight times the minimum
     * buffer, plus an AAC decoder configured from mAudioInfo. Each payload is written straight to
     * the track as PCM. Errors are printed and that packet is dropped.
     */
    private void onAudio(byte[] data, int length) {
        try {
            if (mAudioTrack == null) {
                int sampleRate = 16000;
                int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                int channels = 1;

                int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat,
                        bufferSize * 8, AudioTrack.MODE_STREAM);
                mAudioTrack.play();

                mAudioDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                MediaFormat mediaFormat = new MediaFormat();
                mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels); // 这里要和服务端传过来的值对应
                mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate); // 这里要和服务端传过来的值对应
                mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                        MediaCodecInfo.CodecProfileLevel.AACObjectMain);
                mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mAudioInfo));
                mAudioDecoder.configure(mediaFormat, null, null, 0);
                mAudioDecoder.start();
            }

            if (mAudioTrack != null) {
                mAudioTrack.write(data, 0, length);
            }

        } catch (Exception e) {
            System.out.println("播放出现异常");
            e.printStackTrace();
        }

    }

    private void decodeAudioData(byte[] data, int prev_pos, int pos) {
        LogUtil.i(TAG, "decodeAudioData " + pos);
    }

    /**
     * Counts queued video frames for timestamps. It is never reset, so it keeps running across
     * reconnects.
     */
    int frameIndex = 0;
    private MediaCodec.BufferInfo mBufferInfo;
    private ByteBuffer[] mInputBuffers;
    File file = null;

    /**
     * Waits without limit for a free input buffer, queues the whole payload as one frame, then
     * drains every output buffer already ready, rendering each one to the surface. The timestamp
     * grows with frameIndex: frame 30 gives 30 × 1,000,000 / 30 = 1,000,000 µs. A null decoder or
     * an oversized frame throws, which is logged, and the frame is dropped.
     */
    public void onFrame2(byte[] data) {
        try {
            LogUtil.i(TAG, "onFrame2 data.length = " + data.length);

            mInputBuffers = mVideoDecoder.getInputBuffers();

            int inputBufferIndex = mVideoDecoder.dequeueInputBuffer(-1);
            if (inputBufferIndex < 0) {
                LogUtil.i(TAG, "数据流为空");
                return;
            }
            ByteBuffer inputBuffer = mInputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(data, 0, data.length);
            frameIndex++;

            // 按30帧每秒计算presentationTimeUs
            mVideoDecoder.queueInputBuffer(inputBufferIndex, 0, data.length, frameIndex * 1000000L / 30, 0);

            mBufferInfo = new MediaCodec.BufferInfo();

            int outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(mBufferInfo, 0);
            //超时设置为零，函数会立即返回；如果是-1，函数会永久阻塞，直到有输出数据

            while (outputBufferIndex >= 0) {
                mVideoDecoder.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(mBufferInfo, 0);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "decodeVideoData exception " + e.getLocalizedMessage());
            LogUtil.i(TAG, "解码异常");
        }
    }

    /**
     * Depends on mInputBuffers and mBufferInfo having been set by an earlier onFrame2 call, and
     * queues every frame with timestamp 0.
     */
    private void decodeVideoData(byte[] data) {
        LogUtil.i(TAG, "decodeVideoData");

        if (data == null) {
            return;
        }

        try {
            int inputBufferIndex = mVideoDecoder.dequeueInputBuffer(-1); //一直阻塞,直到有可用的输入缓冲区
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = mInputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data, 0, data.length);
                mVideoDecoder.queueInputBuffer(inputBufferIndex, 0, data.length, 0, 0);
            }

            int outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(mBufferInfo, 0);

            while (outputBufferIndex >= 0) {
                mVideoDecoder.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(mBufferInfo, 0);
            }

        } catch (Exception e) {
            LogUtil.i(TAG, "decodeVideoData exception " + e.getLocalizedMessage());
        }
    }

}
