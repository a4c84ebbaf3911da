/*
 * Plain bean for one role report, which SuperSYSDK.submitExtraData hands unchanged to the plugin's
 * submitUserInfo. Nothing here checks the values or links dataType to the fields it needs, so any
 * combination can be sent.
 */
package com.cydator.sdk;

/**
 * One role report: the data type says what happened (see QuickSSYSDK.submitUserInfo).
 */
public class UserExtraData {
	/**
	 * Any int is stored; its meaning rests entirely with submitUserInfo.
	 */
	private int dataType;
	private String roleID;
	private String roleName;
	/**
	 * Level is text here, unlike the int roleLevel in PayParams, so the same role's level needs
	 * converting when one code path fills both.
	 */
	private String roleLevel;
	/**
	 * Both times are longs with no unit stated here; the role tests feed them from the game's JSON
	 * as given.
	 */
	private long roleCreateTime;
	private long roleLevelUpTime;
	/**
	 * serverID is an int here but a String serverId in PayParams.
	 */
	private int serverID;
	private String serverName;
	/**
	 * An int, so balances above Integer.MAX_VALUE cannot be held.
	 */
	private int moneyNum;
	private String vip;
	private int roleGender;
	private String power;
	private String partyID;
	private String partyName;
	private String partyMasterID;
	private String partyMasterName;
	private String professionID;
	private String professionName;

	public int getDataType() { return dataType; }
	public void setDataType(int dataType) { this.dataType = dataType; }
	public String getRoleID() { return roleID; }
	public void setRoleID(String roleID) { this.roleID = roleID; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getRoleLevel() { return roleLevel; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public long getRoleCreateTime() { return roleCreateTime; }
	public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
	public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
	public int getServerID() { return serverID; }
	public void setServerID(int serverID) { this.serverID = serverID; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public int getMoneyNum() { return moneyNum; }
	public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
	public String getVip() { return vip; }
	public void setVip(String vip) { this.vip = vip; }
	public int getRoleGender() { return roleGender; }
	public String getPower() { return power; }
	public String getPartyID() { return partyID; }
	public String getPartyName() { return partyName; }
	public String getPartyMasterID() { return partyMasterID; }
	public String getPartyMasterName() { return partyMasterName; }
	public String getProfessionID() { return professionID; }
	public String getProfessionName() { return professionName; }
}
