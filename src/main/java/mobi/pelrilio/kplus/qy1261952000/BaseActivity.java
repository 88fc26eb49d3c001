/*
 * Base activity whose onCreate builds the per-activity helpers that subclasses use; the fields
 * stay null until then, so subclasses must call super.onCreate before touching them. GET and POST
 * get separate AsyncHttpRequest instances, each with its own thread pool.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.app.Activity;
import android.os.Bundle;

import mobi.pelrilio.kplus.baseframework.tools.PrefUtils;
import mobi.pelrilio.kplus.baseframework.tools.SoundPoolUtils;
import mobi.pelrilio.kplus.qy1261952000.utils.AsyncHttpRequest;

/**
 * 功能：窗体基类，在 onCreate 中创建偏好、点击音效与 HTTP 请求对象供子类使用
 */
public class BaseActivity extends Activity
{
	protected PrefUtils mPrefUtils = null;

	protected SoundPoolUtils mSoundPoolUtils = null;

	protected AsyncHttpRequest mHttpGet = null;

	protected AsyncHttpRequest mHttpPost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mPrefUtils = new PrefUtils(this);
		mSoundPoolUtils = new SoundPoolUtils(this);
		mHttpGet = new AsyncHttpRequest(this);
		mHttpPost = new AsyncHttpRequest(this);
	}
}
