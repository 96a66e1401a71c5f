/*
 * Callbacks for sign-in start, success and failure; outcomes carry non-empty text.
 */
package cn.com.belsalor.cms.event.listener;

public interface SignInEventListener {
	void onSignInStartEvent();
	void onSignInSuccessEvent(String success);
	void onSignInFailEvent(String fail);
}
