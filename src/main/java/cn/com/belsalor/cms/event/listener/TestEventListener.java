/*
 * Callbacks for test start and answer results; results carry non-empty text.
 */
package cn.com.belsalor.cms.event.listener;

public interface TestEventListener {
	void onTestStartEvent();
	void onAnswerSuccessEvent(String success);
	void onAnswerFailEvent(String fail);
}
