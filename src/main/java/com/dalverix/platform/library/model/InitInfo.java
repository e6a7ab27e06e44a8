/*
 * Fixed init parameters: numeric game and channel ids, a channel name and a UI type, all set by
 * the constructor.
 */
package com.dalverix.platform.library.model;

/**
 * @brief InitInfo
 */
public class InitInfo {
	private int gameId;
	private int channelId;
	private String channel;
	private String uiType;

	public InitInfo(int gameId, int channelId, String channel, String uiType) {
		this.gameId = gameId;
		this.channelId = channelId;
		this.channel = channel;
		this.uiType = uiType;
	}

	public int getGameId() {
		return gameId;
	}

	public int getChannelId() {
		return channelId;
	}

	public String getChannel() {
		return channel;
	}

	public String getUiType() {
		return uiType;
	}

	@Override
	public String toString() {
		// Strings are quoted, e.g. new InitInfo(7, 3, "x", "y") prints InitInfo{gameId=7,
		// channelId=3, channel='x', uiType='y'}; a null string prints as 'null'.
		return "InitInfo{gameId=" + gameId + ", channelId=" + channelId + ", channel='" + channel
				+ "', uiType='" + uiType + "'}";
	}
} //InitInfo
