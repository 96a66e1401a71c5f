/*
 * Runs a StreamPusherPresenter and a StreamPullerPresenter on the same stream through a Relay
 * started before each test and stopped after it. Robolectric's MediaCodec shadow gets an AVC
 * decoder that records each queued input and the csd-0 it is configured with, and an AAC decoder
 * whose process step writes nothing. An AudioTrack listener records each chunk of PCM written for
 * playback. The first test calls receiveData once after each send and compares what was decoded or
 * played with what was sent. The second test drives the echo-canceller methods through
 * ShadowAudioEffect.
 */
package cn.com.belsalor.cms.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaFormat;
import android.media.audiofx.AudioEffect;
import android.view.SurfaceView;

import cn.com.belsalor.cms.interfaces.IStreamPullerListener;
import cn.com.belsalor.cms.model.InteractiveModel;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodec.CodecConfig;

import schoolserver.Relay;

/** A pusher and a puller of the same stream, through the relay replacement. */
@RunWith(RobolectricTestRunner.class)
public class StreamPresenterTest {

    /**
     * Each test gets a new instance, so each test also gets a fresh relay and empty capture lists.
     */
    private final Relay relay = new Relay();
    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();
    private final List<byte[]> played = new CopyOnWriteArrayList<>();
    private final List<byte[]> codecConfig = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        relay.start();
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new CodecConfig(100000, 100000,
                new CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // Records the bytes the puller queued into this input buffer.
                        decoded.add(bytes(in));
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface,
                                             android.media.MediaCrypto crypto, int flags) {
                        // Captures the codec-specific data the puller hands over when it
                        // configures the AVC decoder.
                        codecConfig.add(bytes(format.getByteBuffer("csd-0")));
                    }
                }));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new CodecConfig(4096, 4096, (in, out) -> { }));
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
    }

    @After
    public void tearDown() {
        relay.stop();
        // The shadow codec registry is static, so it is cleared here to keep one test's decoders
        // out of the next.
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void thePullerDecodesAndPlaysWhatThePusherSends() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // TV1 equals PushStreamName, so the puller pulls the same stream this pusher sends.
        InteractiveModel model = InteractiveModel.create(new JSONObject().put("Success", 0)
                .put("DeliveryServerIP", relay.getHost()).put("TransIP", relay.getHost())
                .put("PushPort", relay.getPushPort()).put("PullPort", relay.getPullPort())
                .put("PushStreamName", "class7").put("TV1", "class7"));
        byte[] spsPps = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1f, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
        StreamPusherPresenter pusher = new StreamPusherPresenter(app, model, spsPps);
        pusher.connect();

        AtomicInteger loaded = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();
        StreamPullerPresenter puller = new StreamPullerPresenter(app, model, new SurfaceView(app),
                new IStreamPullerListener() {
                    @Override
                    public void onLoadVideoDataSuccess() {
                        loaded.incrementAndGet();
                    }

                    @Override
                    public void onLoadVideoDataFailed() {
                        failed.incrementAndGet();
                    }
                });
        puller.connect();
        // After puller.connect, the first captured csd-0 must equal the pusher's 16 SPS/PPS bytes
        // exactly.
        assertArrayEquals(spsPps, codecConfig.get(0));

        byte[] frame = {0, 0, 0, 1, 0x65, 1, 2, 3, 4, 5, 6, 7};
        assertEquals(true, pusher.sendVideoData(frame));
        // receiveData handles one incoming packet synchronously, so decoded.get(0) is ready right
        // after it returns.
        puller.receiveData();
        assertArrayEquals(frame, decoded.get(0));

        // Casting i to byte makes the 640 bytes run 0 to 255 and wrap around, so any reordering or
        // truncation breaks the comparison.
        byte[] pcm = new byte[640];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        pusher.sendAudioData(pcm);
        puller.receiveData();
        assertArrayEquals(pcm, played.get(0));
        // The count of two means each receiveData call, for the video and for the audio, reported
        // success once.
        assertEquals(2, loaded.get());
        assertEquals(0, failed.get());

        pusher.disconnect();
        puller.disconnect();
    }

    @Test
    public void theEchoCancellerIsMadeOnceWhereTheDeviceHasOne() {
        Context app = RuntimeEnvironment.getApplication();
        // The model and listener may be null because only the echo-canceller methods are called.
        StreamPullerPresenter puller = new StreamPullerPresenter(app, null, new SurfaceView(app), null);
        // isDeviceSupport is false until an AEC effect descriptor is registered with the shadow.
        assertFalse(puller.isDeviceSupport());
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_AEC.toString(),
                "bb392ec0-8d4d-11e0-a896-0002a5d5c51b", AudioEffect.EFFECT_INSERT, "AEC", "test"));
        assertTrue(puller.isDeviceSupport());
        // The expected results pin the order of calls. Enabling before initAEC returns false, the
        // first initAEC(7) returns true, a repeat returns false, disabling returns false, and
        // release returns true.
        assertFalse(puller.setAECEnabled(true));
        assertTrue(puller.initAEC(7));
        assertFalse(puller.initAEC(7));
        assertFalse(puller.setAECEnabled(false));
        assertTrue(puller.release());
    }

    /**
     * Reads through a duplicate so the caller's buffer position is left where it was.
     */
    static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[b.remaining()];
        b.duplicate().get(out);
        return out;
    }
}
