package mobi.pelrilio.kplus.qy1261952000.utils;

import mobi.pelrilio.kplus.baseframework.tools.PrefUtils;
import mobi.pelrilio.kplus.qy1261952000.R;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;

/**
 * 功能：接口地址
 */
public class ApiHelper
{
	/** 本设备的接口根地址(带注册得到的序列号)，以 "/" 结尾 */
	public static String HostServer(PrefUtils prefUtils)
	{
		// Serial A1 gives root + "api/A1/". An empty serial gives "api//".
		return JLCommonUtils.getShortApiUrl(prefUtils.getContext(), "/" + prefUtils.getData(R.string.pref_sn, "") + "/");
	}
}
