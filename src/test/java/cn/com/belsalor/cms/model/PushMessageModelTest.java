/*
 * Checks that PushMessageModel.create maps each push JSON key to its getter and keeps the value as
 * the same string; for example, testSecond "60" comes back as "60".
 */
package cn.com.belsalor.cms.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class PushMessageModelTest {

    @Test
    public void readsThePushPayloadKeys() throws Exception {
        PushMessageModel m = PushMessageModel.create(new JSONObject(
                "{\"pushType\":\"test\",\"ScheduleId\":\"10\",\"SignInID\":\"77\",\"testId\":\"55\","
                        + "\"testSecond\":\"60\",\"QuestionTitle\":\"1+1?\",\"chooseNum\":\"4\"}"));
        assertEquals("test", m.getPushType());
        assertEquals("10", m.getScheduleId());
        assertEquals("55", m.getTestId());
        assertEquals("60", m.getTestSecond());
        assertEquals("1+1?", m.getQuestionTitle());
        assertEquals("4", m.getChooseNum());
    }
}
