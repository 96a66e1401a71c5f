package cn.com.belsalor.cms.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.belsalor.cms.MyApp;
import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.db.manager.MessageDBManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageDBManagerTest {

    @Test
    public void savesAndFindsTheMessagesOfOneUser() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        MessageDBManager db = MessageDBManager.getInstance();
        db.deleteAll();
        MessageModel m = new MessageModel();
        m.setId("77");
        m.setUserId("345");
        m.setType("TYPE_SIGNIN");
        m.setTitle("签到消息");
        m.setStatus("STATUS_UN_DISPOSED");
        m.setContent("高等数学");
        m.setTime("2026-12-16 08:00:00");
        db.save(m);

        List<MessageModel> list = db.findAll("345");
        assertEquals(1, list.size());
        assertEquals("高等数学", list.get(0).getContent());
        assertEquals("STATUS_UN_DISPOSED", db.findById("77").getStatus());
        assertTrue(db.findAll("346").isEmpty());

        db.delete(db.findById("77"));
        assertNull(db.findById("77"));
    }
}
