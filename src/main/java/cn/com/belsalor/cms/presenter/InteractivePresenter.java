/*
 * Posts a request to a given URL and turns the JSON reply into an InteractiveModel, reporting the
 * outcome to the view passed at construction. add returns at once for a null or empty URL.
 * Otherwise the reply arrives later through the xUtils callback, which parses it and calls
 * onInteractiveAddSuccess or onInteractiveAddFail on the view if one was given.
 */
package cn.com.belsalor.cms.presenter;

import cn.com.belsalor.cms.interfaces.IInteractiveView;
import cn.com.belsalor.cms.model.InteractiveModel;
import cn.com.belsalor.cms.net.BaseRequestParams;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public final class InteractivePresenter {

    private static final String TAG = InteractivePresenter.class.getSimpleName();

    private IInteractiveView mIInteractiveView;

    public InteractivePresenter(IInteractiveView iInteractiveView) {
        this.mIInteractiveView = iInteractiveView;
    }

    /**
     * 发起互动连麦
     */
    public void add(String url) {
        if (url == null || "".equals(url)) {
            return;
        }
        BaseRequestParams params = new BaseRequestParams();
        params.setUri(url);
        // The post is asynchronous, so add returns before any view callback runs.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    InteractiveModel interactiveBean = null;
                    // When "Success" is missing or false, interactiveBean stays null and the view
                    // still receives onInteractiveAddSuccess, with null.
                    if (jo.has("Success") && jo.getBoolean("Success")) {
                        JSONObject jsonObject = null;
                        // "Value" may hold a nested object or a string containing JSON. If
                        // getJSONObject fails, the string is parsed instead. If that parse also
                        // fails, the outer catch reports a parse error.
                        try {
                            jsonObject = jo.getJSONObject("Value");
                        } catch (Exception e) {
                            jsonObject = null;
                        }
                        if (jsonObject == null) {
                            String value = jo.getString("Value");
                            jsonObject = new JSONObject(value);
                        }
                        if (jsonObject != null) {
                            interactiveBean = InteractiveModel.create(jsonObject);
                        }
                    }

                    if (mIInteractiveView != null) {
                        mIInteractiveView.onInteractiveAddSuccess(interactiveBean);
                    }
                } catch (Exception e) {
                    if (mIInteractiveView != null) {
                        mIInteractiveView.onInteractiveAddFail("解析异常错误");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mIInteractiveView != null) {
                    mIInteractiveView.onInteractiveAddFail(" " + ex.getMessage());
                }
            }

            // Cancellation and completion are ignored, so a cancelled request reports nothing to
            // the view.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
