/*
 * Fixed user identity built by a single constructor call, with LoginResult's fields minus the
 * nickname.
 */
package com.dalverix.platform.library.model;

/**
 * @brief UserInfo
 */
public class UserInfo {
	private long uid;
	private String channelUid;
	private String accessToken;
	private String channel;
	private String serverArea;

	public UserInfo(long uid, String channelUid, String accessToken, String channel, String serverArea) {
		this.uid = uid;
		this.channelUid = channelUid;
		this.accessToken = accessToken;
		this.channel = channel;
		this.serverArea = serverArea;
	}

	public long getUid() {
		return uid;
	}

	public String getChannelUid() {
		return channelUid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getChannel() {
		return channel;
	}

	public String getServerArea() {
		return serverArea;
	}

	@Override
	public String toString() {
		// Strings are quoted, e.g. uid 5 with every string null prints UserInfo{uid=5,
		// channelUid='null', accessToken='null', channel='null', serverArea='null'}.
		return "UserInfo{uid=" + uid + ", channelUid='" + channelUid + "', accessToken='" + accessToken
				+ "', channel='" + channel + "', serverArea='" + serverArea + "'}";
	}
} //UserInfo
