/*
 * Plain holder for the three account values that JLCommonUtils.saveAccountInfo writes to
 * preferences; the fields start null and nothing here checks them.
 */
package mobi.pelrilio.kplus.qy1261952000.bean;

/**
 * 功能：会员账号信息
 */
public class AccountInfo
{
	private String userName;

	private String password;

	private String memberId;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getMemberId()
	{
		return memberId;
	}

	public void setMemberId(String memberId)
	{
		this.memberId = memberId;
	}
}
